/*
 * Callback pair that marks the start and the end of a list load.
 */
package com.elmelia.activity.messageslist;

public interface MessageListListener {
    void onLoadStarted();

    void onLoadFinished();
}
