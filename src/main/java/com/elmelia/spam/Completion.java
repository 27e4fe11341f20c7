/*
 * Callback interface with a single argument-free method, onCompleted.
 */
package com.elmelia.spam;

public interface Completion {
	void onCompleted();
}
