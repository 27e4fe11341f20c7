/*
 * Deletes and moves messages for an account, updating the local record manager, tracking counters
 * and dirty markers alongside the inner server session or in its place. transferMessages chooses
 * by folder: skipped folders go straight to the server, the outbox deletes local records, and the
 * sent folder is refused. Other folders either mark records for local deletion and wake the
 * offline sync task, or mark them deleted and run play commands. emptyTrash groups pending deletes
 * by folder and moves each group to the trash folder in batches through processOnServer. Changes
 * to local records through pocManager are made while holding FolderCounter.lock.
 */
package com.elmelia.offlinesession;

import batch.ActionListener;
import chunks.Chunker;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.AppConstants;
import com.elmelia.MailMessage;
import com.elmelia.PairKey;
import com.elmelia.SplitResult;
import com.elmelia.SyncTarget;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.mail.FolderUtils;
import com.elmelia.poc.AccountTypes;
import com.elmelia.poc.RecipientInfo;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.second.MailSession;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Map;

import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class OfflineMutator extends OfflineCommand {

	public OfflineMutator(OfflineSession session) {
		super(session);
	}

	/**
	 * delete2 receives the names resolved from the references, not the caller's uids, while
	 * deleteMovedEntries is given both arrays.
	 */
	private void processOnServer(String folder, String[] uids, String destFolder) throws MessagingException {
		List<AccountTypes.Account2> refs = resolveMessages(uids);
		String[] ids = AppUtils.extractNames(refs);

		MailMessage arg = new MailMessage();
		arg.refs = refs;
		getInnerSession().delete2(folder, ids, destFolder, null, arg);
		if (!isOfflineMode()) {
			prefs.deleteMovedEntries(account, ids, uids);
			markDirty(FolderUtils.DRAFTS_PATH);
		}
	}

	public MailMessage transferMessages(String folder, final String[] uids, String destFolder, final SyncTarget syncTarget, MailMessage arg) throws MessagingException {
		if (shouldSkip(folder)) {
			// This is an identity comparison: only the shared AppConstants.emptyStrings instance
			// means every message (see deleteAll below), so a separately built empty array does
			// not match.
			if (uids == AppConstants.emptyStrings) {
				throw new NotSupportedException();
			}

			return getInnerSession().delete2(folder, uids, destFolder, syncTarget, arg);
		}

		// The split separates the uids: prefixed ids go to deleteLocalSentMessages, while localIds
		// and resultIds drive the record manager and the returned task below.
		SplitResult sr = PairKey.splitByPrefix(uids);
		if (!AndroidUtils.isEmptyArray(sr.prefixedIds)) {
			AppUtils.deleteLocalSentMessages(sr.prefixedIds, syncTarget);
		}

		if (FolderUtils.isOutboxFolder(folder)) {
			synchronized (FolderCounter.lock) {
				if (uids == AppConstants.emptyStrings) {
					pocManager.deleteAll(account);
				} else {
					pocManager.delete(sr.localIds);
				}

				TrackingOperations.invalidate2(account, folder);
			}

			markDirty(folder);
			return TaskFactory.deleteTask(uids);
		} else if (isSentFolder(folder)) {
			throw new NotSupportedException();
		} else {
			if (uids == AppConstants.emptyStrings) {
				throw new NotSupportedException();
			}

			synchronized (FolderCounter.lock) {
				// When deletion stays on the phone, the records are only marked and tracked as
				// moved to the outbox, and the sync task is woken to act on them. Otherwise they
				// are marked deleted, the pending-delete counter is refreshed, and play commands
				// run on the channels.
				if (isAllowed(syncTarget)) {
					pocManager.markForLocalDelete(sr.localIds);
					List recs = AndroidUtils.listOf(sr.localIds);
					TrackingOperations.afterDeleteByUser2(account, folder, recs);
					TrackingOperations.afterMoveTo2(account, FolderUtils.OUTBOX_PATH, recs);
					DependencyLocator.getInstance3(OfflineSyncTask.class).wakeUp();
					markDirty(folder);
					markDirty(FolderUtils.OUTBOX_PATH);
					return TaskFactory.deleteTask(uids);
				} else {
					List recs = AndroidUtils.listOf(sr.localIds);
					pocManager.markDeleted(recs, true);

					TrackingOperations.afterDeleteByUser2(account, folder, recs);
					markDirty(FolderUtils.DRAFTS_PATH);
					markDirty(folder);
					{
						// The count is read after markDeleted, so it already includes the records
						// just marked.
						int messagesCount = pocManager.countPendingDeletes(account);
						AppUtils.getRuleFor(account).setDeleteCounter(messagesCount);
					}
					getChannels().executeWithCallback(TaskFactory2.createPlayCommands(), AppUtils.ERROR_LISTENER);
					// This branch returns only the split's resultIds, whereas the other branches
					// return all of the given uids.
					return TaskFactory.deleteTask(sr.resultIds);
				}

			}
		}
	}

	private boolean isAllowed(SyncTarget syncTarget) {
		return AppUtils.isDeleteOnPhoneOnly(account, syncTarget);
	}

	public MailMessage deleteMessage(MailMessage message) throws MessagingException {
		if (isOfflineMode()) {
			synchronized (FolderCounter.lock) {
				pocManager.markDeleted(AndroidUtils.listOf(message.uids), true);
			}
			return TaskFactory.copyTask(message);
		}

		String[] uids;

		if (shouldSkip(message.folder)) {
			uids = message.uids;
		} else {
			uids = resolveStrings(message.uids);
		}

		MailSession session = getInnerSession();

		// Ignoring MessageRemovedException lets the local cleanup and the result still happen when
		// the server no longer holds the message.
		try {
			session.delete2(message.folder, uids, null, null, null);
		} catch (MessageRemovedException e) {
			// message has already been removed
		}

		// Local records are removed by the caller's original uids, not by the resolved ones sent
		// to the server.
		if (!shouldSkip(message.folder)) {
			synchronized (FolderCounter.lock) {
				pocManager.removeAll(AndroidUtils.listOf(message.uids));
			}
		}
		return TaskFactory.copyTask(message);
	}

	protected void onFoldersChanged(List<String> folders) {
		// Stored prefs for the changed folders are dropped before the pending-delete counter is
		// recomputed and the views are marked dirty.
		prefs.remove(account, folders);
		{
			List<RecipientInfo> messages = pocManager.getPendingDeletes(account);
			AppUtils.getRuleFor(account).setDeleteCounter(AndroidUtils.sizeOf(messages));
		}
		markDirty("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		markDirty(FolderUtils.DRAFTS_PATH);
	}

	public void emptyTrash() throws MessagingException {
		// The counter is set before the early return, so an empty pending list resets it to 0;
		// outside offline mode it is read again after the moves.
		List<RecipientInfo> recipients = pocManager.getPendingDeletes(account);
		AppUtils.getRuleFor(account).setDeleteCounter(AndroidUtils.sizeOf(recipients));
		if (AndroidUtils.isEmptyList(recipients)) {
			return;
		}

		Map<String, List<RecipientInfo>> groups = RecipientInfo.groupByKey(recipients);
		String trashName = AccountPreferences.forEmail(account).trashFolder;
		for (String folder : groups.keySet()) {
			List<RecipientInfo> messages = groups.get(folder);
			moveMessagesToTrash(folder, trashName, messages);
		}

		if (!isOfflineMode()) {
			List<RecipientInfo> pendingDeletes = pocManager.getPendingDeletes(account);
			AppUtils.getRuleFor(account).setDeleteCounter(AndroidUtils.sizeOf(pendingDeletes));
		}
	}

	private void moveMessagesToTrash(final String folder, final String trashFolder, List<RecipientInfo> messages)
			throws MessagingException {
		String[] uids = RecipientInfo.getAddresses(messages);

		final List<Exception> errors = AndroidUtils.newArrayList();
		// Process the messages in batches of 100, collecting errors instead of stopping.
		Chunker.forEachChunk(uids, 100, new ActionListener<List<String>>() {

			@Override
			public void execute(List<String> items) {
				try {
					String[] uids2 = AndroidUtils.toTypedArray(items, String.class);
					// With 250 uids this runs three times, on 100, 100 and 50 items; a failing
					// batch is recorded and the next batch still runs.
					processOnServer(folder, uids2, trashFolder);
				} catch (Exception e) {
					errors.add(e);
				}
			}
		});

		// Only the first collected error is passed to throwIfInstanceOf with MessagingException;
		// any errors after it are not examined.
		Exception first = AndroidUtils.firstOrNull(errors);

		if (first != null) {
			AppUtils.throwIfInstanceOf(first, MessagingException.class);
		}
	}
}
