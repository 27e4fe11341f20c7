/*
 * Listener contract with one no-argument method, onStarted.
 */
package com.elmelia;

public interface OnAccountStarted {
    void onStarted();
}
