/*
 * Listener contract with one no-argument method, onChanged.
 */
package com.elmelia;

public interface OnAccountPreferencesChanged {
    void onChanged();
}
