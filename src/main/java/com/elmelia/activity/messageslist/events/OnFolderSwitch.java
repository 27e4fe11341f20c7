package com.elmelia.activity.messageslist.events;

/**
 * The messages list switched to another folder.
 */
public interface OnFolderSwitch {
	void onSwitch();
}
