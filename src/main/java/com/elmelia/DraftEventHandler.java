/*
 * Filters message events down to the Drafts folder and relays them. The constructor subscribes
 * four listeners on its own EventBus2 through the IntPairEvent service. Each event checks the
 * folder type and, only for Drafts, notifies a listener obtained from service.getService. ID
 * changes go to MessageIdsListener, new drafts to MessageEventListener and updates to
 * MessageChangeListener.
 */
package com.elmelia;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.DraftListener;
import com.elmelia.models.FolderType;
import com.elmelia.models.LabelsListener;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.MessageListener;
import com.elmelia.models.MessageMoveListener;
import com.elmelia.offlinesession.MessageChangeListener;
import com.elmelia.offlinesession.MessageEventListener;
import com.elmelia.offlinesession.MessageIdsListener;

public class DraftEventHandler {
	private EventBus2 eventBus;
	private IntPairEvent service;

	public DraftEventHandler() {
		eventBus = new EventBus2();
		service = DependencyLocator.getInstance3(IntPairEvent.class);
		subscribe();
	}

	private void subscribe() {
		service.subscribe(eventBus, new LabelsListener() {
			@Override
			public void onLabelsChanged(MessageFolder folder, String[] labels) {
				// The label array is forwarded unchanged as the list of ids.
				onDraftIdsChanged(folder, labels);
			}
		});
		service.subscribe(eventBus, new MessageMoveListener() {
			@Override
			public void onMoved(MessageFolder from, MessageFolder to, MessageDraft d) {
				onDraftMoved(from, to, d);
			}
		});
		service.subscribe(eventBus, new DraftListener() {
			@Override
			public void onDraft(MessageFolder folder, MessageDraft message) {
				DraftEventHandler.this.onDraftCreated(folder, message);
			}
		});
		service.subscribe(eventBus, new MessageListener() {
			@Override
			public void onMessageChanged(MessageFolder folder, MessageDraft message) {
				onDraftUpdated(folder, message);
			}
		});
	}

	private boolean isDraftsFolder(MessageFolder folder) {
		return folder.folderType == FolderType.Drafts;
	}

	protected void onDraftCreated(MessageFolder folder, MessageDraft draft) {
		// Only the folder check holds the lock; the listener is called after it is released.
		synchronized (this) {
			if (!isDraftsFolder(folder)) {
				return;
			}
		}
		service.getService(MessageEventListener.class).onModelChanged(draft);
	}

	/**
	 * Splits a move by folder: leaving Drafts reports the draft id as a string (id 42 becomes
	 * "42"), and entering Drafts counts as creation. A move from Drafts to Drafts triggers both.
	 */
	protected void onDraftMoved(MessageFolder from, MessageFolder to, MessageDraft d) {
		if (isDraftsFolder(from)) {
			onDraftIdsChanged(from, "" + d.id);
		}
		if (isDraftsFolder(to)) {
			onDraftCreated(to, d);
		}
	}

	protected void onDraftIdsChanged(MessageFolder folder, String... ids) {
		synchronized (this) {
			if (!isDraftsFolder(folder)) {
				return;
			}
		}
		service.getService(MessageIdsListener.class).onIdsChanged(ids);
	}

	protected void onDraftUpdated(MessageFolder folder, MessageDraft message) {
		if (!isDraftsFolder(folder)) {
			return;
		}
		service.getService(MessageChangeListener.class).onModelUpdated(message);
	}
}
