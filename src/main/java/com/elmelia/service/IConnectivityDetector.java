/*
 * Lets callers subscribe to and unsubscribe from connectivity changes.
 */
package com.elmelia.service;

public interface IConnectivityDetector {
    void addListener(ConnectivityDetectorListener listener);
    void removeListener(ConnectivityDetectorListener listener);
}
