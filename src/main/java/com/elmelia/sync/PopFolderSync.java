/*
 * Brings new and removed messages from a POP3 remote folder into the local store while holding a
 * shared read lock. sync takes the lock and records the counter value, loads cached records, and
 * fetches remote headers; fetchHeaders drops the lock for the remote call and fails if the counter
 * moved meanwhile. The delta is planned by uid, or through planSyncByDate when any cached record
 * has no uid. Removed messages are deleted first, then processNewMessages saves each new message,
 * runs rules, moves matched ones and refreshes tracking. Notifications and rule side effects run
 * last.
 */
package com.elmelia.sync;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.AppConstants;
import com.elmelia.ContactMapper;
import com.elmelia.ProtocolNames;
import com.elmelia.ReadWriteCounter;
import com.elmelia.Strings;
import com.elmelia.disposition.DispositionUtils;
import com.elmelia.exceptions.OfflineModeChangedException;
import com.elmelia.models.FolderNames;
import com.elmelia.newmail.notifications.NotificationService;
import com.elmelia.rules.ChannelMoveAction;
import com.elmelia.rules.MessageAccessors;
import com.elmelia.rules.MessageGroup;
import com.elmelia.rules.RuleAction;
import com.elmelia.rules.RuleResult;
import com.elmelia.rules.RulesEngine;
import com.elmelia.second.MailSession;
import com.elmelia.second.Pop3Channel;
import com.elmelia.second.UidIndex;
import com.elmelia.threading.ThreadingHelper;
import com.elmelia.unsubscribe.UnsubscribeHelper;
import com.elmelia.utils.MailUtils;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.sun.mail.pop3.POP3Folder;
import com.sun.mail.pop3.POP3Message;

import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

public class PopFolderSync extends BaseSync {
	/**
	 * Replaced on every sync call before any use; indexOfUid turns a uid into the message number
	 * passed to the folder's getMessage and getMessages.
	 */
	private UidIndex uidMap;
	private MailSession state;
	/**
	 * Counter value captured when sync takes the read lock, compared after each relock to detect
	 * that the lock count changed while it was released.
	 */
	private int offlineToken;
	/**
	 * Handed to FolderMessages.fetchMessages; sync overwrites it unless the caller passes 1, so
	 * the default 2 or the last other value stays in effect.
	 */
	private int fetchMode = 2;

	/**
	 * The local folder is always the same fixed path, and mailbox is resolved from that same path,
	 * whatever remoteFolder is.
	 */
	public PopFolderSync(String account, Folder remoteFolder, MailSession state, ProgressReporter progress) {
		super(ProtocolNames.PROTOCOL_POP3);
		this.account = account;
		this.remoteFolder = remoteFolder;
		this.state = state;
		this.progress = progress;
		this.folder = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		this.mailbox = FolderNames.getFolderNameByPath("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	private List<Message> toMessageList(Message[] messages) {
		return MailUtils.listOf(messages);
	}

	/**
	 * Asks the store for the last X records from offset 0 and attaches flag trackings, all under
	 * FolderCounter.lock, the same lock processNewMessages takes when it updates the store.
	 */
	private List<MessageRecord> loadHeaders(int X) {
		synchronized (FolderCounter.lock) {
			List<MessageRecord> existing = store.getLastItems(account, 0, X);
			TrackingOperations.attachFlagTrackings(existing);
			return existing;
		}
	}

	/**
	 * The cast relies on sync having checked that the remote folder is a POP3Folder before this is
	 * reached.
	 */
	private POP3Message getPopMessage(Folder remote, UidIndex uidMap, MessageRecord existing) throws MessagingException {
		return (POP3Message) remote.getMessage(uidMap.indexOfUid(existing.uid));
	}

	/**
	 * indexes is filled in the same order as added, so the returned messages line up one-to-one
	 * with delta.added.
	 */
	private Message[] getMessagesByUids(Folder remote, List<MessageRecord> added, UidIndex uidMap) throws MessagingException {
		int n = added.size();
		int[] indexes = new int[n];
		for (int i = 0; i < n; ++i) {
			MessageRecord R = added.get(i);
			String uid = R.uid;
			Track.it(uid);
			indexes[i] = uidMap.indexOfUid(uid);
		}
		return remote.getMessages(indexes);
	}

	/**
	 * The read lock is released only for the remote fetch and is retaken on both success and
	 * failure, so the unlock in sync's finally block stays balanced.
	 */
	private List<MessageRecord> fetchHeaders(int limit, UidResolver uidResolver, Folder remote) throws MessagingException {
		// remoting starts => release the read lock
		ReadWriteCounter.unlockRead();
		List<MessageRecord> remoteHeaders;
		try {
			remoteHeaders = FolderMessages.fetchMessages(remote, limit, uidResolver, fetchMode);
		} catch (Throwable e) {
			ReadWriteCounter.lockRead();
			// If the counter moved while unlocked, OfflineModeChangedException replaces the
			// original failure.
			if (offlineToken != ReadWriteCounter.getCount()) {
				throw new OfflineModeChangedException();
			}
			throw e;
		}
		// end of remoting => reclaim read lock
		// $lang:ru-ru
		/*
		 * окончание удаленных операций => захват блокировки чтения
		 */
		ReadWriteCounter.lockRead();
		if (offlineToken != ReadWriteCounter.getCount()) {
			throw new OfflineModeChangedException();
		}
		return remoteHeaders;
	}

	/**
	 * Compares cached and remote records by uid, using the sync date the store reports for the
	 * cached records' syncDId values, the account's flag store, message dates and the startup
	 * delay.
	 */
	private SyncDelta planSync(UidIndex uidMap, Folder remote, List<MessageRecord> existingHeaders, List<MessageRecord> remoteHeaders) throws MessagingException {
		FlagStore flagStore = new FlagStore(account);
		MessageDates messageDates = new MessageDates(remoteFolder);
		int startupDelay = AppConstants.startupDelay;
		List<String> dIds = AppUtils.mapAll(existingHeaders, ContactMapper.syncDIdText);
		Date lastSyncDate = store.getSyncDate(account, dIds);
		SyncDelta delta = SyncDiffs.selectNewMessagesByUid(existingHeaders, remoteHeaders, lastSyncDate, this.uidMap, flagStore, messageDates, startupDelay);
		return delta;
	}

	/**
	 * Same inputs as planSync but without a flag store, with the account passed to
	 * SyncDiffs.selectNewMessages instead.
	 */
	private SyncDelta planSyncByDate(UidIndex uidMap, Folder remote, List<MessageRecord> existingHeaders, List<MessageRecord> remoteHeaders) throws MessagingException {
		MessageDates messageDates = new MessageDates(remoteFolder);
		int startupDelay = AppConstants.startupDelay;
		List<String> dIds = AppUtils.mapAll(existingHeaders, ContactMapper.syncDIdText);
		Date lastSyncDate = store.getSyncDate(account, dIds);
		SyncDelta delta = SyncDiffs.selectNewMessages(account, existingHeaders, remoteHeaders, lastSyncDate, this.uidMap, messageDates, startupDelay);
		return delta;
	}

	private Buffers<com.elmelia.poc.MessageRecord> processNewMessages(final Folder remote, SyncDelta delta, UidResolver uidResolver) throws MessagingException {
		Buffers<com.elmelia.poc.MessageRecord> buffers = new Buffers<com.elmelia.poc.MessageRecord>();

		// The empty return leaves pending null, which sync checks before running rule side
		// effects.
		if (delta.added.size() == 0) {
			return buffers;
		}

		Pop3Channel channel = (Pop3Channel) state;
		Message[] messages = getMessagesByUids(remote, delta.added, uidMap);

		for (Message m : toMessageList(messages)) {
			String uid = uidResolver.getUid(remote, m);
			// Uids the store marks as skipped are neither saved nor passed to rules.
			if (store.isSkipped(account, uid)) {
				continue;
			}
			UnsubscribeHelper.recordMailingList(account, m);

			String originalAddress;

			try {
				originalAddress = DispositionUtils.findOriginalMessageId(account, m);
			} catch (Exception e) {
				Track.it(e);
				originalAddress = null;
			}

			Set<String> originalAddresses = MailUtils.lookupAddresses(originalAddress);

			int index = m.getMessageNumber();
			// The record is built from the channel's message at the same number in the local
			// folder, not from the remote message m.
			Message message = channel.getMessageAt(folder, index).message;

			com.elmelia.poc.MessageRecord record = com.elmelia.poc.MessageRecord.fromMessage(account, message, uid, -1L);
			// A found original id marks the record as a disposition report, replaces its sender
			// and routes it to the removed buffer instead of added.
			if (originalAddress != null) {
				record.sender = originalAddress;
				record.dispositionReport = true;
				record.isForwarded = originalAddresses.contains(originalAddress);
			}

			ThreadingHelper.assignThread(account, record);

			// Each record is saved before rules run, so a message that is later moved is still
			// stored.
			saveMessage(record);

			if (!record.dispositionReport) {
				buffers.added.add(record);
			} else {
				buffers.removed.add(record);
			}
		}

		// Only non-report records go through the rules; matched ones come back grouped by target
		// folder.
		RuleResult<com.elmelia.poc.MessageRecord> pending = RulesEngine.organizeMessages(account, folder, buffers.added, MessageAccessors.POC_ACCESSOR);
		buffers.pending = pending;

		new ChannelMoveAction().moveMessages(account, pending.moveGroups);

		// After this, added holds only messages no rule moved, and those are what sync notifies
		// about.
		buffers.added = pending.unmatchedMessages;

		synchronized (FolderCounter.lock) {
			// The local folder is cleared and re-tracked only when it receives unmatched messages;
			// each move group's folder gets the same treatment.
			if (AppUtils.isNotEmptyList(pending.unmatchedMessages)) {
				store.clearFolder(account, folder);
				TrackingOperations.afterAddBySync2(account, folder, pending.unmatchedMessages);
			}

			for (MessageGroup group : pending.moveGroups) {
				store.clearFolder(account, group.name);
				TrackingOperations.afterAddBySync2(account, group.name, group.messages);
			}

			if (AppUtils.isNotEmptyList(buffers.removed)) {
				TrackingOperations.afterDispositionsAdded2(account, folder);
			}
		}

		return buffers;
	}

	/**
	 * The read lock is held for the whole method except during the remote fetch, and the finally
	 * block releases it on every exit, including the early return below.
	 */
	public void sync(int limit, UidIndex uidMap, int fetchMode) throws MessagingException {
		ReadWriteCounter.lockRead();

		try {
			// $lang:ru-ru
			/*
			 * счетчик синхронизаций
			 */
			offlineToken = ReadWriteCounter.getCount();

			Track.it("[syncrhonizer] sync existence", "Sync"); //$NON-NLS-1$ //$NON-NLS-2$

			this.uidMap = uidMap;
			if (fetchMode != 1) {
				this.fetchMode = fetchMode;
			}

			// Non-POP3 folders end the sync after only the counter, uidMap and fetchMode have been
			// set.
			if (!(remoteFolder instanceof POP3Folder)) {
				Track.it("[syncrhonizer] sync not supported.", "Sync"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}

			UidResolver uidResolver = new UidResolver() {
				@Override
				public String getUid(Folder remote, Message m) throws MessagingException {
					return SyncKeys.getPop3Uid((POP3Folder) remote, m);
				}
			};

			Folder remote = remoteFolder;

			// $lang:ru-ru
			/*
			 * загрузка кэша
			 */
			progress.logMessage(Strings.loadingCachedItems());
			List<MessageRecord> existingHeaders = loadHeaders(limit);
			// $lang:ru-ru
			/*
			 * сливание кэша с сервером
			 */
			progress.logMessage(Strings.loadingServerItems());
			final List<MessageRecord> remoteHeaders = fetchHeaders(limit, uidResolver, remote);

			// cached records without a uid are matched by message id instead
			boolean hasMissingUids = false;
			// One record with an empty uid is enough to take the message-id path; an empty cache
			// takes the uid path.
			for (MessageRecord m : existingHeaders) {
				if (!AppUtils.isEmptyString(m.uid)) {
					continue;
				}

				hasMissingUids = true;
				break;
			}

			SyncDelta delta;
			if (hasMissingUids) {
				// Every remote header gets its Message-ID from the server, one lookup per header,
				// before planning.
				for (MessageRecord m : remoteHeaders) {
					m.messageId = getPopMessage(remote, uidMap, m).getMessageID();
				}

				delta = planSyncByDate(uidMap, remote, existingHeaders, remoteHeaders);

				// Writing the ids back keyed by uid is handed to the store's task queue rather
				// than done inline.
				store.postTask(new Runnable() {
					@Override
					public void run() {
						for (MessageRecord m : remoteHeaders) {
							store.setMessageId(m.messageId, m.uid);
						}
					}
				});
			} else {
				delta = planSync(uidMap, remote, existingHeaders, remoteHeaders);
			}

			SyncDiffs.logSync(delta);
			SyncDiffs.reportCounts(delta, progress);

			// sync existence first
			deleteRemovedFromPhone(delta.removed);

			Buffers<com.elmelia.poc.MessageRecord> buffers = processNewMessages(remote, delta, uidResolver);

			// resetState runs only when the delta reports changes.
			if (delta.hasChanges()) {
				resetState();
			}

			if (AppUtils.isNotEmptyList(buffers.added)) {
				NotificationService.getInstance().onMessagesLoaded(account, folder, buffers.added);
			}

			RuleResult<com.elmelia.poc.MessageRecord> pending = buffers.pending;
			// Rule side effects run only when new messages were processed: folders the rules
			// touched are shown, scheduled notifications sent and notification rules applied.
			if (pending != null) {
				for (String name : RulesEngine.getFolderNames(pending)) {
					MailUtils.showMessage(account, name);
				}

				RuleAction.sendNotifications(account, pending.scheduledNotifications);
				MailUtils.applyRules(account, pending.notificationMessages, buffers.added);
			}

			progress.logMessage(Strings.syncDone());
		} finally {
			ReadWriteCounter.unlockRead();
		}
	}
}
