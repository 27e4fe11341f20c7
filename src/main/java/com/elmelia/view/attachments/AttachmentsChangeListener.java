/*
 * Listener for whole-list changes and for updates to a single attachment row.
 */
package com.elmelia.view.attachments;

import com.elmelia.models.Attachment2;

public interface AttachmentsChangeListener {
	void onChanged();

	void onAttachmentUpdated(Attachment2 a);
}
