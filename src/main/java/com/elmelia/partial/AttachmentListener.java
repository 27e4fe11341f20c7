/*
 * A callback that PartialAttachmentDao looks up as a dependency and calls with each attachment
 * after it saves or updates that attachment.
 */
package com.elmelia.partial;

import com.elmelia.models.Attachment2;

public interface AttachmentListener {
    public void onAttachment(Attachment2 attachment);
}
