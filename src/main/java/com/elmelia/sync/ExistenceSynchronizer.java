/*
 * Brings the local copy of one IMAP folder into line with the server by comparing up to a limit of
 * cached entries with the same range fetched from the server. syncExistence takes the
 * ReadWriteCounter read lock for the whole run and releases it only while the server is queried in
 * fetchServerItems. After that release it aborts with OfflineModeChangedException if the counter
 * has moved. Messages new on the server get their headers fetched, pass through the rules engine
 * and folder moves, and are then threaded, saved and split into ordinary additions and disposition
 * reports. Flag changes are merged and written, and tracking hooks, notifications and rule
 * notifications follow.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.utils.AndroidUtils.isNotEmptyList;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.ConnectionErrors;
import com.elmelia.AppConstants;
import com.elmelia.ProtocolNames;
import com.elmelia.ReadWriteCounter;
import com.elmelia.SecondCache;
import com.elmelia.Strings;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.disposition.DispositionUtils;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.exceptions.OfflineModeChangedException;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.FolderNames;
import com.elmelia.newmail.notifications.NotificationService;
import com.elmelia.rules.FolderMoveAction;
import com.elmelia.rules.MessageAccessors;
import com.elmelia.rules.RuleAction;
import com.elmelia.rules.RuleResult;
import com.elmelia.rules.RulesEngine;
import com.elmelia.second.ImapUid;
import com.elmelia.threading.ThreadingHelper;
import com.elmelia.unsubscribe.UnsubscribeHelper;
import com.elmelia.utils.AppUtils;
import com.sun.mail.imap.ImapFolders;
import com.sun.mail.imap.IMAPFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

public class ExistenceSynchronizer extends BaseSync {
	/**
	 * Counter value read just after the read lock is first taken; fetchServerItems compares
	 * against it each time it retakes the lock, to tell whether offline mode changed while the
	 * lock was released.
	 */
	private int offlineToken;
	private SecondCache notifier;

	/**
	 * Fields are assigned before the type check, so a non-IMAP folder still has getName called for
	 * non-root paths before InvalidArgumentException is thrown; root folders take their mailbox
	 * name from FolderNames by path instead.
	 */
	public ExistenceSynchronizer(String account, String folder, Folder remoteFolder, ProgressReporter progress) {
		super(ProtocolNames.PROTOCOL_IMAP);

		this.account = account;
		this.folder = folder;
		this.remoteFolder = remoteFolder;
		this.progress = progress;
		notifier = DependencyLocator.getInstance3(SecondCache.class);

		if (FolderUtils.isRootFolder(folder)) {
			mailbox = FolderNames.getFolderNameByPath(folder);
		} else {
			mailbox = this.remoteFolder.getName();
		}

		if (!(remoteFolder instanceof IMAPFolder)) {
			throw new InvalidArgumentException("'folder' of type " + remoteFolder.getClass().getName());
		}
	}

	/**
	 * Builds records with no local id (-1L); a message expunged on the server since it was fetched
	 * throws MessageRemovedException and is dropped, so the result can be shorter than the input.
	 */
	private List<com.elmelia.poc.MessageRecord> toMessageItems(List<Message> messages) throws MessagingException {
		List<com.elmelia.poc.MessageRecord> items = AndroidUtils.newArrayList();

		for (Message message : messages) {
			try {
				com.elmelia.poc.MessageRecord readCachedMessage = com.elmelia.poc.MessageRecord.fromMessage(account, message, null, -1L);
				items.add(readCachedMessage);
			} catch (MessageRemovedException e) {
				continue;
			}
		}

		return items;
	}

	/**
	 * Asks the server, in one fetch call for all given messages, for content info, envelope,
	 * flags, size and UID, plus each named header listed below.
	 */
	private void fetchHeaders(Folder folder, Message... messages) throws MessagingException {
		FetchProfile fp = new FetchProfile();
		fp.add(FetchProfile.Item.CONTENT_INFO);
		fp.add(FetchProfile.Item.ENVELOPE);
		fp.add(FetchProfile.Item.FLAGS);
		fp.add(IMAPFolder.FetchProfileItem.SIZE);
		fp.add(UIDFolder.FetchProfileItem.UID);

		fp.add("From");
		fp.add("To");
		fp.add("Cc");
		fp.add("Bcc");
		fp.add("Reply-To");
		fp.add("Importance");
		fp.add("X-Priority");

		fp.add("Message-ID");
		fp.add("In-Reply-To");
		fp.add("References");
		fp.add("Auto-Submitted");
		fp.add("Content-Type");

		fp.add("List-Unsubscribe");

		folder.fetch(messages, fp);
	}

	/**
	 * Clears each message's cached UID first, so hasLocalUid afterwards reflects only what this
	 * fetch returned. A batch fetch is tried first; if it fails with a non-connection error, each
	 * message is fetched alone and those that still fail are logged and skipped. One bad message
	 * therefore does not lose the rest, while a connection error stops everything at once.
	 */
	private List<Message> fetchExistingMessages(IMAPFolder folder, Message[] messages) throws MessagingException {
		List<Message> headers = new ArrayList<Message>();

		for (Message message : messages) {
			ImapFolders.invalidateUID(message);
		}

		MessagingException processingError = null;

		try {
			fetchHeaders(folder, messages);
		} catch (MessagingException ex) {
			processingError = ex;
		}

		// keep only the messages for which the server returned a UID
		if (processingError == null) {
			for (Message message : messages) {
				if (hasLocalUid(folder, message)) {
					headers.add(message);
				}
			}
		}

		if (processingError != null) {
			// fall back to fetching the messages one by one
			if (ConnectionErrors.isConnectionError(processingError)) {
				throw processingError;
			}

			for (Message message : messages) {
				try {
					fetchHeaders(folder, message);

					if (hasLocalUid(folder, message)) {
						headers.add(message);
					}
				} catch (MessagingException e) {
					if (ConnectionErrors.isConnectionError(e)) {
						throw e;
					}

					Track.it(e);
				}
			}
		}

		return headers;
	}

	private boolean hasLocalUid(IMAPFolder folder, Message message) {
		// A local UID of -1 means the server gave no UID for the message, so callers drop it.
		return ImapFolders.getLocalUID(message) != -1;
	}

	/**
	 * The range query and the attaching of flag trackings run under FolderCounter.lock, so both
	 * see the same state of the store.
	 */
	private List<MessageRecord> loadCachedItems(int limit) {
		List<MessageRecord> items;
		synchronized (FolderCounter.lock) {
			items = store.findSyncEntriesInRange(account, folder, 0, limit);
			TrackingOperations.attachFlagTrackings(items);
		}
		return items;
	}

	/**
	 * Each stored uid string is parsed into an ImapUid and only its numeric part is kept; the
	 * array is index-aligned with the list.
	 */
	private long[] getUids(List<MessageRecord> items) {
		long[] uids = new long[items.size()];
		for (int i = 0; i < uids.length; i++) {
			MessageRecord item = items.get(i);
			ImapUid uid = ImapUid.parse(item.uid);
			uids[i] = uid.uid;
		}
		return uids;
	}

	/**
	 * Precondition: the caller holds the read lock. The lock is released during the network call
	 * and retaken on both the success and the failure path, so syncExistence's finally still owes
	 * exactly one unlock. If the counter changed meanwhile, OfflineModeChangedException replaces
	 * both the result and any original error.
	 */
	private List<MessageRecord> fetchServerItems(int limit, UidResolver answer, Folder folder) throws MessagingException {
		List<MessageRecord> items;

		ReadWriteCounter.unlockRead();
		try {
			items = FolderMessages.fetchAndExpunge(folder, limit, answer, 2);
		} catch (Throwable e) {
			ReadWriteCounter.lockRead();
			if (offlineToken != ReadWriteCounter.getCount()) {
				throw new OfflineModeChangedException();
			}
			throw e;
		}
		ReadWriteCounter.lockRead();
		if (offlineToken != ReadWriteCounter.getCount()) {
			throw new OfflineModeChangedException();
		}

		return items;
	}

	/**
	 * Returns the state parsed from the first added record, or null for an empty list.
	 */
	private ImapUid getFirstItemState(List<MessageRecord> added) {
		if (added.size() == 0) {
			return null;
		}
		MessageRecord firstEntry = added.get(0);
		return ImapUid.parse(firstEntry.uid);
	}

	/**
	 * Returns empty buffers at once when nothing was added, without calling the rules engine.
	 * Otherwise it looks the added UIDs up on the server, fetches their headers and organizes them
	 * with the rules engine. The rule result is kept in buffers.pending and its move groups are
	 * applied. Only the messages no rule matched are then recorded, threaded and saved.
	 */
	private Buffers<Message> syncItems(IMAPFolder remoteFolder, List<MessageRecord> addedToPhone, UidResolver answer) throws MessagingException {
		Buffers<Message> buffers = new Buffers<Message>();

		if (addedToPhone.size() == 0) {
			return buffers;
		}

		long[] uids = getUids(addedToPhone);
		RuleAction<Message> action = new FolderMoveAction(remoteFolder);

		// Fetching, rule evaluation and moves run while holding this folder's monitor, so other
		// code that synchronizes on the same folder object cannot interleave with them.
		synchronized (remoteFolder) {
			List<Message> messages = fetchExistingMessages(remoteFolder, ArrayUtils2.toArray(Message.class, MailUtils.getMessagesByUids(remoteFolder, uids)));
			RuleResult ruleResult = buffers.pending = RulesEngine.organizeMessages(account, folder, messages, MessageAccessors.IMAP_ACCESSOR);
			action.moveMessages(account, ruleResult.moveGroups);
		}

		UnsubscribeHelper.recordMailingLists(account, buffers.pending.unmatchedMessages);

		Map<String, String> dispositions = DispositionUtils.findOriginalMessageIds(account, buffers.pending.unmatchedMessages);
		Set<String> forwardedSet = AppUtils.getAddressSet(dispositions);

		List<com.elmelia.poc.MessageRecord> items = toMessageItems(buffers.pending.unmatchedMessages);
		for (com.elmelia.poc.MessageRecord item : items) {
			// skip messages that are already stored
			boolean optimizedHere = store.existsRawUid(account, folder, item.remoteUid);
			if (optimizedHere) {
				continue;
			}

			// A message whose Message-ID has an entry in the disposition map gets that value as
			// its sender and is flagged as a disposition report. After saving, it goes to
			// buffers.removed instead of buffers.added, so it does not count toward new-mail
			// notifications below.
			String itemDispositionFor = dispositions.get(item.threadInfo.messageId);
			item.sender = itemDispositionFor;

			if (item.sender != null) {
				item.dispositionReport = true;
				item.isForwarded = forwardedSet.contains(item.sender);
			}

			ThreadingHelper.assignThread(account, item);
			saveMessage(item);

			if (item.dispositionReport) {
				buffers.removed.add(item);
			} else {
				buffers.added.add(item);
			}
		}

		return buffers;
	}

	/**
	 * Returns early when nothing changed, so no sync notification is fired. For each changed key,
	 * the left entry supplies the database id and the right entry the server uid, with flags
	 * merged from both. All updates are written in one store call under FolderCounter.lock,
	 * followed by the post-update tracking hook.
	 */
	private void saveDelta(SyncDelta<MessageRecord> delta) {
		if (delta.changed.size() == 0) {
			return;
		}

		List<com.elmelia.poc.MessageRecord> deletedItems = AndroidUtils.newArrayList();

		for (String key : delta.changed) {
			MessageRecord right = delta.rightIndex.get(key);
			MessageRecord left = delta.leftIndex.get(key);

			com.elmelia.poc.MessageRecord deleted = new com.elmelia.poc.MessageRecord();
			deleted.id = left.dbId;
			deleted.remoteUid = right.uid;

			MessageFlags.mergeFlags(deleted, left, right);
			TrackingOperations.copyTracking(deleted, left);
			deletedItems.add(deleted);
		}

		synchronized (FolderCounter.lock) {
			store.updateFlagsForRawUids(account, deletedItems);
			TrackingOperations.afterUpdateFlagsBySync22(account, folder, deletedItems);
		}
		AppUtils.notifySync(account, folder, deletedItems);
	}

	/**
	 * Order matters here: local and server lists are diffed, new messages are fetched and filed,
	 * removals are deleted, flag changes are saved, and only then do tracking hooks, notifications
	 * and rules run. The state is reset only when the diff reports changes.
	 */
	public void syncExistence(int limit) throws MessagingException {
		Track.it("[synchronizer] sync existence", "Sync");

		ReadWriteCounter.lockRead();
		try {
			// Captured right after lockRead, so any later change to the counter means offline mode
			// toggled during this run.
			offlineToken = ReadWriteCounter.getCount();

			// Resolves each server message to its sync key; the cast holds because the constructor
			// rejects folders that are not IMAPFolder.
			UidResolver answer = new UidResolver() {
				@Override
				public String getUid(Folder folder, Message message) throws MessageRemovedException, MessagingException {
					return SyncKeys.getImapUid((IMAPFolder) folder, message);
				}
			};
			Folder remoteFolder = this.remoteFolder;

			progress.logMessage(Strings.progressLocalMessages());
			List<MessageRecord> itemsAtPhone = loadCachedItems(limit);
			progress.logMessage(Strings.progressServerMessages());
			List<MessageRecord> itemsAtServer = fetchServerItems(limit, answer, remoteFolder);
			SyncDelta<MessageRecord> diffs = SyncDiffs.diffLimited(itemsAtPhone, itemsAtServer, limit, AppConstants.startupDelay);
			SyncDiffs.logSync(diffs);
			SyncDiffs.reportCounts(diffs, progress);
			Buffers<Message> buffers = syncItems((IMAPFolder) remoteFolder, diffs.added, answer);

			deleteRemovedFromPhone(diffs.removed);

			saveDelta(diffs);

			if (diffs.added.size() != 0) {
				ImapUid first = getFirstItemState(diffs.added);
				// Stores the state of the first added entry for this account and folder, and only
				// when something was added.
				notifier.putSecond(account, folder, first);
			}

			synchronized (FolderCounter.lock) {
				if (isNotEmptyList(buffers.added)) {
					store.showMessages(account, folder);
					TrackingOperations.afterAddBySync2(account, folder, buffers.added);
				}
				if (isNotEmptyList(buffers.removed)) {
					TrackingOperations.afterDispositionsAdded2(account, folder);
				}
			}

			Track.me("Bug10", "Has any changes: %s", diffs.hasChanges());
			if (diffs.hasChanges()) {
				resetState();
			}

			if (isNotEmptyList(buffers.added)) {
				NotificationService.getInstance().onMessagesLoaded(account, folder, buffers.added);
			}

			RuleResult ruleResult = buffers.pending;
			RuleAction.sendNotifications(account, ruleResult.scheduledNotifications);

			AppUtils.applyRules(account, buffers.pending.notificationMessages, buffers.added);

			progress.logMessage(Strings.progressDone());
		} finally {
			// Matches the lockRead above; fetchServerItems always retakes the lock before it
			// returns or throws, so this single unlock balances it.
			ReadWriteCounter.unlockRead();
		}
	}

}
