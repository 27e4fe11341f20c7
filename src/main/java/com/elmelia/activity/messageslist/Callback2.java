package com.elmelia.activity.messageslist;

/**
 * Callback with no arguments and no result.
 */
public interface Callback2 {
	public void execute();
}
