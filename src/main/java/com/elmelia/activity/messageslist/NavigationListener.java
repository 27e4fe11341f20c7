package com.elmelia.activity.messageslist;

/**
 * Moves the shown message to the next or previous one of its list.
 */
public interface NavigationListener {
	void onNext();

	void onPrevious();
}
