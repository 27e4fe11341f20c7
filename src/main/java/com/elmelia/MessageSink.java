package com.elmelia;

/**
 * Receives a text meant for the user.
 */
public interface MessageSink {
	void show(String message);
}
