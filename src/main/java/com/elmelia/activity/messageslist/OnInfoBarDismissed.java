package com.elmelia.activity.messageslist;

/**
 * The messages list's info bar was dismissed.
 */
public interface OnInfoBarDismissed {
	void onDismissed();
}
