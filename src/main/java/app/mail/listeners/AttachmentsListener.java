/*
 * Extends ui.AttachmentsListener, which has the same simple name but lives in another package.
 * Adds a callback that receives a list of AttachmentItem objects together with an
 * AttachmentLocation.
 */
package app.mail.listeners;

import com.elmelia.preferences.AttachmentLocation;
import com.elmelia.view.attachments.AttachmentItem;

import java.util.List;

public interface AttachmentsListener extends ui.AttachmentsListener {
    void onAttachmentsSelected(List<AttachmentItem> attachments, AttachmentLocation attachmentLocation);
}
