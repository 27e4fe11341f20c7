/*
 * Stores a compose draft locally and tracks where it lives. draftId is -1 until the draft is
 * stored or editing begins. Once set, later saves take the update path against editingFolder.
 * saveAsync queues saveInternal on the background scheduler. sendDraft moves a stored draft into
 * Outbox, or adds an unsaved one there directly. deleteDraft asks the service layer to delete the
 * stored draft.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.background.Task;
import com.elmelia.background.TaskScheduler;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.drafts.DraftEditing;
import com.elmelia.drafts.DraftsTrace;
import com.elmelia.mail.ErrorRegistry;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.utils.AppUtils;

import java.util.Date;

public class DraftPersister {
	/**
	 * -1 marks a draft that has not been stored yet.
	 */
	private int draftId = -1;
	/**
	 * Null until beginEditing or createDraft sets it. The update and send paths read it once
	 * draftId is set.
	 */
	private MessageFolder editingFolder;
	private DraftFolderProvider folderProvider;
	private TaskScheduler backgroundQueue;

	public DraftPersister(DraftFolderProvider folderProvider, TaskScheduler backgroundQueue) {
		this.folderProvider = folderProvider;
		this.backgroundQueue = backgroundQueue;
	}

	private void createDraft(MessageDraft draft) {
		editingFolder = getDraftsFolder();
		editingFolder.addMessage(draft);

		// Recording the id makes every later saveInternal take the update path instead of adding a
		// second message.
		draftId = draft.id;
	}

	private void removeDraftFromServer(int messageId) {
		// A draft that was never stored has nothing to delete.
		if (messageId == -1) {
			return;
		}

		ServiceFacade t = new ServiceFacade(null);
		// The delete is queued asynchronously. The id is passed as a one-element string array
		// keyed by the editing folder's local key.
		t.executeAsync(TaskFactory2.deleteMessages(editingFolder.getLocalKey(), AndroidUtils.arrayOf("" + messageId)));
	}

	private MessageFolder getDraftsFolder() {
		return folderProvider.getDraftsFolder();
	}

	private MessageFolder getOutboxFolder() {
		return folderProvider.getOutboxFolder();
	}

	private void updateDraft(int messageId, MessageDraft draft) {
		draft.id = messageId;

		// Re-resolves the folder by its type through the provider before acting on it.
		editingFolder = folderProvider.getFolder(editingFolder.folderType);
		editingFolder.removeMessage(draft);
	}

	public void beginEditing(int messageId, MessageFolder folder) {
		// A -1 id means a new message, so the persister keeps its unsaved state.
		if (messageId == -1) {
			return;
		}

		draftId = messageId;
		editingFolder = folder;

		DraftsTrace.trace("beginEditing");
		DraftEditing.startEditing(messageId);
	}

	public void deleteDraft() {
		removeDraftFromServer(draftId);
	}

	public int getDraftId() {
		return draftId;
	}

	public void saveAsync(final MessageDraft draft) {
		backgroundQueue.schedule(new Task() {
			@Override
			public void execute() {
				saveInternal(draft);
			}
		});
	}

	public void saveInternal(final MessageDraft draft) {
		Track.me("Delay", "saveInternal, expr = %s, value = %s", draft.sendLaterExpression, draft.sendLaterDate);

		if (draftId != -1) {
			updateDraft(draftId, draft);
		} else {
			createDraft(draft);
		}

		// Runs after both paths, so for a new draft it uses the id just recorded by createDraft.
		DraftEditing.startEditing(draftId);

		Date sendLaterDate = draft.sendLaterDate;
		// Only drafts with a send-later date are scheduled. Others are just stored.
		if (sendLaterDate != null) {
			String id = "" + draft.id;
			// For a draft held in Outbox, it is moved by id between the Drafts and Outbox folders
			// before the send is scheduled.
			if (editingFolder.folderType == FolderType.Outbox) {
				MessageFolder from = LocalFolders.getDraftsFolder();
				MessageFolder to = LocalFolders.getOutboxFolder();

				Track.me("Delay", "move(%s, outbox -> drafts)", id);
				AppUtils.moveByName(to, from, id);
			}
			DelayedSendTimer.scheduleSend(id, sendLaterDate);
		}

	}

	public void sendDraft(MessageDraft draft) {
		MessageFolder outbox = getOutboxFolder();

		int messageId = draftId;
		if (messageId != -1) {
			// Clears any recorded error for the stored id before the draft is moved.
			ErrorRegistry.removeError(messageId);

			draft.id = draftId;

			editingFolder.removeMessage(draft);
			editingFolder.moveMessage(draft, outbox);
		} else {
			// An unsaved draft has no folder to leave, so it is added to Outbox directly.
			outbox.addMessage(draft);
		}
	}
}
