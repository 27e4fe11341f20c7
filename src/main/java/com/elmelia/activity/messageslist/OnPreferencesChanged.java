package com.elmelia.activity.messageslist;

/**
 * The settings a messages list shows with changed.
 */
public interface OnPreferencesChanged {
	void onChanged();
}
