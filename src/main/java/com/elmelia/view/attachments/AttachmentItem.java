/*
 * Holds one attachment row's display and progress state: the attachment, label, thumbnail, error,
 * open and save positions, flags and current operation. The operation starts at None, and both
 * positions start as fresh objects.
 */
package com.elmelia.view.attachments;

import android.graphics.Bitmap;

import com.elmelia.attachments.AttachmentState;
import com.elmelia.models.Attachment2;

public class AttachmentItem {
	public Attachment2 attachment;

	public boolean pending;
	public String label;
	public Bitmap thumbnail;
	public int progress;
	public Exception error;
	public int parentType;

	public OpenPosition openState = new OpenPosition();
	public OpenPosition saveState = new OpenPosition();
	public boolean loaded;
	public boolean highlight;
	public int cachedWidth;

	public AttachmentState operation = AttachmentState.None;
}
