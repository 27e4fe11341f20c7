package com.elmelia.view.attachments;

import com.elmelia.models.Attachment2;

/**
 * Told on the event bus after an attachment has been saved to its chosen location.
 */
public interface AttachmentSavedListener {
	void onSaved(Attachment2 attachment);
}
