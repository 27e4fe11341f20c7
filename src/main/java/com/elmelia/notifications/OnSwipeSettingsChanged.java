package com.elmelia.notifications;

/**
 * Event: the swipe actions of the message list were changed in the settings.
 */
public interface OnSwipeSettingsChanged {
	void onChanged();
}
