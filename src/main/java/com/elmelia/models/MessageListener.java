/*
 * Callback receiving a folder and the message that changed in it.
 */
package com.elmelia.models;

public interface MessageListener {
    void onMessageChanged(MessageFolder source, MessageDraft message);
}
