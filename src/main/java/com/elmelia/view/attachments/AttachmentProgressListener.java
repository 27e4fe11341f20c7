package com.elmelia.view.attachments;

import com.elmelia.models.Attachment2;

/**
 * Notifies UI about downloading progress.
 */
public interface AttachmentProgressListener {

	/**
	 * AttachmentsController drops events for attachments that are not in its list.
	 */
	void onOpenPosition(Attachment2 a, long position, long length);

}
