/*
 * Receives each task outcome that the downloader queue publishes.
 */
package com.elmelia.attachments;

public interface TaskResultListener {
	void onResult(TaskResult result);
}
