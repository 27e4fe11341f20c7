/*
 * Receives the completed task when a dispatched mail task finishes.
 */
package com.elmelia.channels;

import com.elmelia.MailMessage;

public interface TaskCallback {
	void onComplete(MailMessage task);
}
