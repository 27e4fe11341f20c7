/*
 * Single-method callback interface; its method takes no arguments and returns nothing.
 */
package com.elmelia.activity.messagecompose;

public interface CompletionCallback {
	void onCompleted();
}
