/*
 * Callback that receives the attachments produced by unpacking a container.
 */
package app.attachments;

import com.elmelia.models.Attachment2;

import java.util.List;

public interface AttachmentsListener {
    void onAttachments(List<Attachment2> attachments);
}
