package ui;

import com.elmelia.preferences.AttachmentLocation;
import com.elmelia.view.attachments.AttachmentItem;

import java.util.List;

/**
 * Fired when the user confirmed a selection of attachments and where to put them. Listeners
 * registered as app.mail.listeners.AttachmentsListener get it too.
 */
public interface AttachmentsListener {
	void onAttachmentsSelected(List<AttachmentItem> attachments, AttachmentLocation attachmentLocation);
}
