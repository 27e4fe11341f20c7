package com.elmelia.activity.messageslist.events;

/**
 * The select-all checkbox of a messages list was toggled.
 */
public interface OnCheckedChanged {
	void onCheckedChanged(boolean isChecked);
}
