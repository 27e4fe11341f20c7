/*
 * Callback the attachments controller calls with an attachment to open.
 */
package com.elmelia.view.attachments;

import com.elmelia.models.Attachment2;

public interface AttachmentCallback {
	void onAttachment(Attachment2 attachment);
}
