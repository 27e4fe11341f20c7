/*
 * Callback that receives an attachment whose cached download status has changed.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

public interface AttachmentChangeListener {
	void onAttachmentChanged(Attachment2 attachment);
}
