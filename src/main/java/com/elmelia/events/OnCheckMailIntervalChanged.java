package com.elmelia.events;

/**
 * Fired when an account's check mail interval (in minutes) changes.
 */
public interface OnCheckMailIntervalChanged {
    void onChanged(String email, int checkMailInterval);
}
