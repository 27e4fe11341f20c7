/*
 * Listener contract with one no-argument method, onConnected.
 */
package com.elmelia;

public interface OnNetworkConnected {
    void onConnected();
}
