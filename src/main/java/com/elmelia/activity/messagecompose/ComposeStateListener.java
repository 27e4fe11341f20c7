/*
 * Callback signalling that the compose state is ready.
 */
package com.elmelia.activity.messagecompose;

public interface ComposeStateListener {
    public void onReady();
}
