/*
 * Callback that receives a single AttachmentItem through onAttachmentChosen.
 */
package app.mail.listeners;

import com.elmelia.view.attachments.AttachmentItem;

public interface AttachmentChooseListener {
    void onAttachmentChosen(AttachmentItem attachmentItem);
}
