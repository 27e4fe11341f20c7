/*
 * Tracks, per attachment, which operation it is queued for (opening, saving, uploading,
 * unpackaging or preview preparation), along with cancellation, errors and the last completed save
 * or upload. Save and upload requests first forget older entries for the attachment, and finish,
 * fail and cancel remove it from all five work lists. pickNext hands out work in a fixed priority,
 * while getState resolves a single state by checking the collections in its own order. Attachments
 * are used as map and list keys, so their equality decides what counts as the same attachment. The
 * downloader queue calls it only from its synchronized methods.
 */
package com.elmelia.attachments;

import android.net.Uri;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.AttachmentLocation;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttachmentStates {
	private List<Attachment2> opening = AndroidUtils.newArrayList();
	private List<Attachment2> saving = AndroidUtils.newArrayList();
	private Map<Attachment2, AttachmentLocation> saveLocations = AndroidUtils.newHashMap();
	private List<Attachment2> uploading = AndroidUtils.newArrayList();
	private Map<Attachment2, Uri> uploadUris = AndroidUtils.newHashMap();
	private Set<Attachment2> cancelling = AndroidUtils.newHashSet();
	private Map<Attachment2, Exception> errors = AndroidUtils.newHashMap();
	/**
	 * Last completed outcome, Uploaded or Saved, which getState reports once no work list, cancel
	 * flag or error holds the attachment.
	 */
	private Map<Attachment2, AttachmentState> finalStates = AndroidUtils.newHashMap();
	private List<Attachment2> unpackaging = AndroidUtils.newArrayList();
	private List<Attachment2> preparingPreview = AndroidUtils.newArrayList();

	/**
	 * Only Uploading and Saving have a completed state; finishing from any other state records
	 * nothing, so a finished open then reads back as None.
	 */
	private void markDone(Attachment2 a, AttachmentState state) {
		if (state == AttachmentState.Uploading) {
			finalStates.put(a, AttachmentState.Uploaded);
		} else if (state == AttachmentState.Saving) {
			finalStates.put(a, AttachmentState.Saved);
		}
	}

	private void clearState(Attachment2 attachment) {
		finalStates.remove(attachment);
	}

	/**
	 * Drops the open, save and upload requests, the error, the cancel flag and the final state,
	 * but leaves unpackaging and preview entries in place.
	 */
	private void forget(Attachment2 attachment) {
		opening.remove(attachment);
		errors.remove(attachment);
		cancelling.remove(attachment);
		removeSaving(attachment);
		removeUploading(attachment);
		clearState(attachment);
	}

	private void addSaving(Attachment2 a, AttachmentLocation location) {
		saving.add(a);
		saveLocations.put(a, location);
	}

	private void removeSaving(Attachment2 a) {
		saving.remove(a);
		saveLocations.remove(a);
	}

	private void addUploading(Attachment2 a, Uri uploadTargetUri) {
		uploading.add(a);
		uploadUris.put(a, uploadTargetUri);
	}

	private void removeUploading(Attachment2 a) {
		uploading.remove(a);
		uploadUris.remove(a);
	}

	public Exception getError(Attachment2 a) {
		return errors.get(a);
	}

	// Priority: uploads, then opening, saving, unpackaging and preview preparation
	public Attachment2 pickNext() {
		// Each loop returns only the first element of its list, so within one list items are
		// served in the order they were added.
		for (Attachment2 a : uploading) {
			return a;
		}

		for (Attachment2 a : opening) {
			return a;
		}

		for (Attachment2 a : saving) {
			return a;
		}

		for (Attachment2 a : unpackaging) {
			// The flag is set as the item is handed out; the downloader loop checks it after a
			// successful fetch to decide whether to run TNEF extraction.
			a.unpackaging = true;
			return a;
		}

		for (Attachment2 a : preparingPreview) {
			return a;
		}

		return null;
	}

	public AttachmentLocation getSaveOptions(Attachment2 a) {
		return saveLocations.get(a);
	}

	/**
	 * The order matters when an attachment is in several collections: for example, one that is in
	 * both saving and errors reports Saving.
	 */
	public AttachmentState getState(Attachment2 attachment) {
		if (opening.contains(attachment)) {
			return AttachmentState.Opening;
		}

		if (saving.contains(attachment)) {
			return AttachmentState.Saving;
		}

		if (uploading.contains(attachment)) {
			return AttachmentState.Uploading;
		}

		if (unpackaging.contains(attachment)) {
			return AttachmentState.Unpackaging;
		}

		if (preparingPreview.contains(attachment)) {
			return AttachmentState.PrepareToPreview;
		}

		if (cancelling.contains(attachment)) {
			return AttachmentState.Cancelling;
		}

		if (errors.containsKey(attachment)) {
			return AttachmentState.Error;
		}

		if (finalStates.containsKey(attachment)) {
			return finalStates.get(attachment);
		}

		return AttachmentState.None;
	}

	public Uri getUploadUri(Attachment2 a) {
		return uploadUris.get(a);
	}

	public void clearCancelling(Attachment2 a) {
		cancelling.remove(a);
	}

	/**
	 * Reads the state before the lists are cleared, because markDone needs Uploading or Saving to
	 * record the outcome.
	 */
	public void finish(Attachment2 a) {
		AttachmentState state = getState(a);
		markDone(a, state);

		opening.remove(a);
		removeSaving(a);
		removeUploading(a);
		unpackaging.remove(a);
		preparingPreview.remove(a);
		cancelling.remove(a);
	}

	/**
	 * Also clears any earlier Saved or Uploaded outcome, so that getState reports Error.
	 */
	public void fail(Attachment2 a, Exception e) {
		opening.remove(a);
		removeSaving(a);
		removeUploading(a);
		clearState(a);
		unpackaging.remove(a);
		preparingPreview.remove(a);
		cancelling.remove(a);
		errors.put(a, e);
	}

	public void forgetAll(List<Attachment2> attachments) {
		for (Attachment2 a : attachments) {
			forget(a);
		}
	}

	public void addPreparingPreview(Attachment2 a) {
		preparingPreview.add(a);
	}

	public void addUnpackaging(Attachment2 a) {
		unpackaging.add(a);
	}

	/**
	 * Ignored while the attachment is being uploaded or saved. Only one open request is kept:
	 * earlier ones are dropped, and a committed attachment is not queued at all.
	 */
	public void openAttachment(Attachment2 a) {
		if (uploading.contains(a)) {
			return;
		}

		if (saving.contains(a)) {
			return;
		}

		errors.remove(a);
		cancelling.remove(a);
		opening.clear();
		if (a.isCommitted()) {
			return;
		}

		opening.add(a);
	}

	/**
	 * Replaces any earlier request or result for the attachment; a committed attachment is only
	 * forgotten, not queued.
	 */
	public void saveAttachment(Attachment2 a, AttachmentLocation location) {
		forget(a);
		if (a.isCommitted()) {
			return;
		}

		addSaving(a, location);
	}

	/**
	 * Unlike save, an upload is queued even when the attachment is committed.
	 */
	public void uploadAttachment(Attachment2 a, Uri targetUri) {
		forget(a);
		addUploading(a, targetUri);
	}

	/**
	 * The cancel flag stays set until the queue reports the cancellation or a later request clears
	 * it.
	 */
	public void cancelAttachment(Attachment2 a) {
		opening.remove(a);
		removeSaving(a);
		removeUploading(a);
		clearState(a);
		unpackaging.remove(a);
		preparingPreview.remove(a);
		cancelling.add(a);
	}
}
