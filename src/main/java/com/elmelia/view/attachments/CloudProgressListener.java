/*
 * Reports an attachment's save position and total length; the controller turns each report into
 * save state.
 */
package com.elmelia.view.attachments;

import com.elmelia.models.Attachment2;

public interface CloudProgressListener {
	void onSavePosition(Attachment2 a, long position, long length);
}
