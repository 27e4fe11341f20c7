/*
 * Callback for an operation's outcome: success, or failure carrying its exception.
 */
package com.elmelia.attachmentcomponent;

public interface CompletionListener {
	void onSuccess();

	void onFailure(Exception exception);
}
