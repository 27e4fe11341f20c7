package com.elmelia;

/**
 * Receives a message to show the user, e.g. "invalid password" after a failed crypto operation.
 */
public interface MessageCallback {
	void onMessage(String message);
}
