/*
 * Outcome of one attachment task, published to TaskResultListener with its error, state and save
 * options.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;
import com.elmelia.preferences.AttachmentLocation;

public class TaskResult {
	public Attachment2 attachment;
	public Exception error;
	public AttachmentState state;
	public AttachmentLocation saveOptions;
}
