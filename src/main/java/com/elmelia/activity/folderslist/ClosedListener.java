/*
 * Callback with no arguments, signalling that something was closed.
 */
package com.elmelia.activity.folderslist;

public interface ClosedListener {
    void onClosed();
}
