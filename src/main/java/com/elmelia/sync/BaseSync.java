/*
 * Shared base for mail folder syncing: it gets the message store, message cache and event object
 * from DependencyLocator, and offers helpers to save a message, announce that a sync has finished,
 * and drop messages removed on the server from the cache and the phone. The constructor leaves
 * account, folder, mailbox and progress unset, and the helpers read account and folder.
 */
package com.elmelia.sync;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ContactMapper;
import com.elmelia.MessageCleaner;
import com.elmelia.ProtocolNames;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.RuleResult;
import com.elmelia.utils.AppUtils;

import app.events.IntPairEvent;

import java.util.List;

import javax.mail.Folder;

public class BaseSync {
	protected Folder remoteFolder;
	protected String accountName;
	protected OfflineMailboxMessageRepository store;
	protected MessageCleaner cache;
	protected String account;
	protected String folder;
	protected String mailbox;
	protected ProgressReporter progress;
	protected IntPairEvent eventBus;

	public BaseSync(String accountName) {
		this.accountName = accountName;
		store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		cache = DependencyLocator.getInstance3(MessageCleaner.class);
		eventBus = DependencyLocator.getInstance3(IntPairEvent.class);
	}

	/**
	 * Per-sync working lists for added and removed records, with rule results waiting to be
	 * applied.
	 */
	protected static class Buffers<T> {
		public List<com.elmelia.poc.MessageRecord> added = AndroidUtils.newArrayList();
		public List<com.elmelia.poc.MessageRecord> removed = AndroidUtils.newArrayList();
		public RuleResult<T> pending = new RuleResult<T>();
	}

	protected void saveMessage(com.elmelia.poc.MessageRecord messageRecord) {
		store.addMessage(account, folder, messageRecord);
	}

	protected void resetState() {
		AppUtils.fireSyncCompleted(account, folder, mailbox);
	}

	/**
	 * Deletes the uids of the given messages from the message cache.
	 */
	protected void markRemoved(List<? extends MessageRecord> removed) {
		if (AndroidUtils.isEmptyList(removed)) {
			return;
		}

		List<String> uids = getNames(removed);

		// POP3 accounts, judged by accountName, keep different uids in the cache, so the names are
		// first looked up in the store by folder path.
		if (ProtocolNames.isPop3(accountName)) {
			uids = store.findRawUidsByPath(folder, uids);
		}

		cache.deleteUidsIfAny(account, uids);
	}

	protected void deleteRemovedFromPhone(List<MessageRecord> removed) {
		if (AndroidUtils.isEmptyList(removed)) {
			return;
		}

		// Deletion on the phone happens only when the account's preference asks for it; otherwise
		// removed messages stay.
		if (!AccountPreferences.forEmail(account).deleteOnPhoneWhenRemovedOnServer) {
			return;
		}

		// Cache deletion and tracking update run under FolderCounter.lock, so other code holding
		// that lock never sees one done without the other.
		synchronized (FolderCounter.lock) {
			markRemoved(removed);
			TrackingOperations.afterDeleteBySync3(account, folder, removed);
		}
	}

	private List<String> getNames(List<? extends MessageRecord> messages) {
		// Each record is mapped through ContactMapper.syncValue, giving the uid list used for
		// cache deletion.
		return AndroidUtils.mapAll(messages, ContactMapper.syncValue);
	}
}
