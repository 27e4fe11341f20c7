/*
 * Holds the compose screen's attachment list and decides whether attachment content is deleted
 * when the activity is destroyed. Entries come from a stored draft, from a forwarded message, or
 * from outside content. Only forwarded entries are flagged for cleanup. Once doNotManageContent
 * has been called, cleanup is skipped entirely.
 */
package com.elmelia.activity.messagecompose;

import com.google.inject.Inject;
import com.elmelia.diag.GcTracker;
import com.elmelia.models.Attachment;

import java.util.ArrayList;

public class MessageComposeAttachments {
	private ArrayList<Attachment> _attachments = new ArrayList<Attachment>();
	private boolean _doNotManageContent;

	@Inject
	public MessageComposeAttachments() {
		GcTracker.onCtor(this);
	}

	public void loadAttachmentsFromDatabase(ArrayList<Attachment> attachments) {
		_attachments.addAll(attachments);
	}

	public void addForwardedAttachment(Attachment attachment) {
		// Forwarded attachments are marked as owned by this screen, so their content is removed on
		// destroy unless the draft gets saved.
		attachment.manageContentLifeTime = true;
		_attachments.add(attachment);
	}

	public void addExternalEntity(Attachment attachment) {
		_attachments.add(attachment);
	}

	public int size() {
		return _attachments.size();
	}

	public ArrayList<Attachment> getAll() {
		// Returns a shallow copy, so callers can add to or remove from the list without changing
		// this one; the Attachment objects themselves are shared.
		return (ArrayList<Attachment>) _attachments.clone();
	}

	public void onActivityDestroy() {
		removeContentIfRequired();
	}

	/**
	 * A crash skips cleanup, so no attachment content is deleted on that path.
	 */
	public void onActivityCrash() {
		// do nothing
	}

	private void removeContentIfRequired() {
		// Set after a draft is saved, because the saved message still needs the content that would
		// otherwise be deleted here.
		if (!_doNotManageContent) {
			for (Attachment attachment : _attachments) {
				if (attachment.manageContentLifeTime) {
					attachment.deleteContent();
				}
			}
		}
	}

	public Attachment get(int index) {
		return _attachments.get(index);
	}

	public void remove(int index) {
		_attachments.remove(index);
	}

	public void doNotManageContent() {
		_doNotManageContent = true;
	}
}
