/*
 * Enumerates the stages an attachment goes through, such as saving, uploading or error.
 */
package com.elmelia.attachments;

public enum AttachmentState {
	None,
	Saving,
	Opening,
	Error,
	Cancelling,
	Uploading,
	Saved,
	Uploaded,
	Unpackaging,
	PrepareToPreview,
}
