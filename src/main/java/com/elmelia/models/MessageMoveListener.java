/*
 * Callback receiving the source folder, target folder and message; MessageFolder.moveMessage fires
 * it before the repository move.
 */
package com.elmelia.models;

public interface MessageMoveListener {
    void onMoved(MessageFolder source, MessageFolder target, MessageDraft message);
}
