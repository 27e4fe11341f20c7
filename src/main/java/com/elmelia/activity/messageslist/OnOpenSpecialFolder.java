package com.elmelia.activity.messageslist;

/**
 * A special folder (for example the combined inbox) is opened and is read again from its start.
 */
public interface OnOpenSpecialFolder {
	void onOpen();
}
