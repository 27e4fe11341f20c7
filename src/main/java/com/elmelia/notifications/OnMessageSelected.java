package com.elmelia.notifications;

/**
 * Event: the message at the given index of the list was selected.
 */
public interface OnMessageSelected {
	void onSelected(int msgIdx);
}
