/*
 * Callback the controller uses to save an attachment to a non-cloud location.
 */
package com.elmelia.view.attachments;

import com.elmelia.models.Attachment2;
import com.elmelia.preferences.AttachmentLocation;

public interface AttachmentResultCallback {
	void onAttachmentResult(Attachment2 attachment, AttachmentLocation dst);
}
