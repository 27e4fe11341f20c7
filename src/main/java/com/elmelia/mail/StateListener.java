/*
 * Callback interface with separate notifications for a start and a stop.
 */
package com.elmelia.mail;

public interface StateListener {
    void onStarted();

    void onStopped();
}
