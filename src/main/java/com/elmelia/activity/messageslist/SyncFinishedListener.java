package com.elmelia.activity.messageslist;

/**
 * The folder whose list a message was opened from finished synchronizing.
 */
public interface SyncFinishedListener {
	void onSyncFinished();
}
