/*
 * Callbacks that ConnectivityDetector makes when the network connects or disconnects.
 */
package com.elmelia.service;

public interface ConnectivityDetectorListener {
    void connected();
    void disconnected();
}
