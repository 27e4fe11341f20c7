/*
 * Declares a single no-argument callback; OutboxMonitor fires it when its active state flips.
 */
package com.elmelia.mail;

public interface ChangeListener {
    void onChanged();
}
