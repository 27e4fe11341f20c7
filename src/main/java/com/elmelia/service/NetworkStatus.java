/*
 * Holds a shared network up/down flag that starts as up. Its methods are synchronized, so a change
 * made on one thread is seen by readers on other threads.
 */
package com.elmelia.service;

public class NetworkStatus {
    private boolean _networkIsUp = true;

    public synchronized void setIsUp() {
        _networkIsUp = true;
    }

    public synchronized void setIsDown() {
        _networkIsUp = false;
    }

    public synchronized boolean isUp() {
        return _networkIsUp;
    }

    public synchronized boolean isDown() {
        return !isUp();
    }
}
