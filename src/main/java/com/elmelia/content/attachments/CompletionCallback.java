/*
 * Called once a wake-up request has been served or skipped.
 */
package com.elmelia.content.attachments;

public interface CompletionCallback {
	public void onDone();
}
