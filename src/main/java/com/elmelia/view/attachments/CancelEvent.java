/*
 * Callback taking a single attachment row.
 */
package com.elmelia.view.attachments;

public interface CancelEvent {
	void onItem(AttachmentItem item);
}
