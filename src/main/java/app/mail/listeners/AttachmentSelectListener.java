/*
 * Callback that receives a single AttachmentItem through onAttachmentSelected.
 */
package app.mail.listeners;

import com.elmelia.view.attachments.AttachmentItem;

public interface AttachmentSelectListener {
    void onAttachmentSelected(AttachmentItem attachmentItem);
}
