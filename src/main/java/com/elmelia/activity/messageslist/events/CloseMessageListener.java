package com.elmelia.activity.messageslist.events;

/**
 * The message pane asks its host to close it.
 */
public interface CloseMessageListener {
	void onClose();
}
