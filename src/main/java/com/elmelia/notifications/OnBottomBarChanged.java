package com.elmelia.notifications;

/**
 * Event: the buttons of the message list's bottom bar were changed.
 */
public interface OnBottomBarChanged {
	void onChanged();
}
