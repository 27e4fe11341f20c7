package com.elmelia.activity.messageslist.events;

/**
 * The messages list screen is asked to finish.
 */
public interface OnFinish {
	void onFinish();
}
