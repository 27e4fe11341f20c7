package com.elmelia.activity.messageslist.events;

/**
 * The message at this list position became the shown one.
 */
public interface MessageSelectedListener {
	void onSelected(int msgno);
}
