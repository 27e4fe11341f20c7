package com.elmelia.view.attachments;

import com.elmelia.models.Attachment2;

/**
 * Used to notify UI, that attachment is loaded.
 */
public interface AttachmentEventListener {

	/**
	 * AttachmentsController marks the matching row loaded on the calling thread.
	 */
	void onAttachmentEvent(Attachment2 a);

}
