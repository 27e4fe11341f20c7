/*
 * Per-email start, completion and progress notifications for attachment preloading.
 */
package com.elmelia.content.attachments;

public interface PreloadListener {
	public void onEmailStart(String email);

	public void onEmailDone(String email);

	public void onEmailProgress(String email, int i, int max);
}
