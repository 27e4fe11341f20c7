/*
 * Queues deletions of server draft copies and carries them out in the background. Callers add rows
 * keyed by account, folder path and a uid or Message-ID. Each add wakes a worker, started in the
 * constructor, that deletes the queued copies grouped by account and path. A failed group is
 * flagged as a network or permanent error and left out of later passes. A reconnect or
 * retryPending clears network flags; this class never clears permanent flags.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.ConnectedListener;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ContactMapper;
import com.elmelia.SyncTarget;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.MessageDraft;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Set;

import app.collections.MultiValueMap;
import app.events.IntPairEvent;

public class PendingDeleteManager {

	private EventBus2 events = new EventBus2();
	private IntPairEvent network = DependencyLocator.getInstance3(IntPairEvent.class);
	private DraftPendingDeleteRepository repository = DependencyLocator.getInstance3(DraftPendingDeleteRepository.class);
	private BatchWakeupWorker worker = new BatchWakeupWorker() {
		@Override
		public void doWork() {
			processPending();
		}
	};

	public PendingDeleteManager() {
		registerNetworkListener();
		worker.start();
	}

	private void registerNetworkListener() {
		network.subscribe(events, new ConnectedListener() {
			@Override
			public void onConnected() {
				onNetworkRestored();
			}
		});
	}

	public void addPendingDeleteByUid(String email, String path, String uid) {
		addPendingDelete(email, path, uid, null);
	}

	/**
	 * A row needs email, path and at least one of uid or Message-ID; otherwise nothing is saved
	 * and the worker is not woken. For example, a call with path null returns before saving.
	 */
	public void addPendingDelete(String email, String path, String uid, String msgId) {

		DraftsTrace.trace("[drafts pending delete] Add %s, %s, %s, %s", email, path, uid, msgId);

		if (email == null)
			return;

		if (path == null)
			return;

		if (uid == null && msgId == null)
			return;

		DraftPendingDelete p = new DraftPendingDelete();
		p.accountEmail = email;
		p.path = path;
		p.remoteUid = uid;
		p.messageId = msgId;
		repository.save(p);

		worker.wakeUp();
	}

	/**
	 * Batch form of addPendingDelete with the same required fields; deleteWithUid changes only
	 * which trace line is written. All rows are saved in one call and the worker is woken once,
	 * even if every draft was skipped.
	 */
	public void addPendingDeletes(List<MessageDraft> drafts, boolean deleteWithUid) {
		List<DraftPendingDelete> items = AndroidUtils.newArrayList();

		for (MessageDraft mm : drafts) {

			if (deleteWithUid)
				DraftsTrace.trace("[drafts pending delete] Add %s, %s, %s", mm.remoteEmail, mm.remotePath, mm.remoteUid);
			else
				DraftsTrace.trace("[drafts pending delete] Add %s, %s, %s, %s", mm.remoteEmail, mm.remotePath, mm.remoteUid, mm.remoteMessageId);

			if (mm.remoteEmail == null)
				continue;

			if (mm.remotePath == null)
				continue;

			if (mm.remoteUid == null && mm.remoteMessageId == null)
				continue;

			DraftPendingDelete p = new DraftPendingDelete();
			p.accountEmail = mm.remoteEmail;
			p.path = mm.remotePath;
			p.remoteUid = mm.remoteUid;
			// The uid and the Message-ID are both copied; processPending uses the Message-ID only
			// when the uid is null.
			p.messageId = mm.remoteMessageId;
			items.add(p);
		}

		repository.saveAll(items);

		worker.wakeUp();
	}

	protected void deleteByMessageId(String email, String path, List<String> messageIds) throws Exception {
		DraftsTrace.trace("[drafts pending delete] delete by message-Id.");
		ServiceFacade service = new ServiceFacade(email);
		AppUtils.runChannelTask(service, TaskFactory2.deleteMessagesFromList(path, messageIds, SyncTarget.DeviceAndServer, true));
	}

	protected void deleteOnServer(String email, String path, List<String> uids) throws Exception {
		if (DraftsTrace.isTraceEnabled()) {
			String s = StringUtils.join(uids, ", ");
			DraftsTrace.trace("[drafts pending delete] delete on server. email = %s, path = %s, remoteUids = [%s]", email, path, s);
		}

		ServiceFacade service = new ServiceFacade(email);
		String[] all = AndroidUtils.toTypedArray(uids, String.class);
		AppUtils.runChannelTask(service, TaskFactory2.deleteMessagesWithMode(path, all, SyncTarget.DeviceAndServer, true));
	}

	/**
	 * Returns the account's queued uids regardless of error flags; DraftsFolderSync treats them as
	 * local.
	 */
	public List<String> getRemoteUids(String accountEmail) {
		return repository.listRemoteUids(accountEmail);
	}

	protected void onNetworkRestored() {
		repository.clearNetworkErrors();
		worker.wakeUp();
	}

	/**
	 * Unlike onNetworkRestored, this calls wakeUpAndWait on the worker after clearing the network
	 * flags.
	 */
	public void retryPending() {
		repository.clearNetworkErrors();
		worker.wakeUpAndWait();
	}

	/**
	 * Groups retryable rows by account email and then by path, and handles each group on its own.
	 * A row with a uid is deleted by uid; its Message-ID is used only when the uid is null, and
	 * rows with neither are ignored. Rows leave the table only after both server calls succeed. If
	 * either call throws, the whole group is flagged, as a network error for connection failures
	 * and permanent otherwise, and the loop moves on. Example: rows {uid 5} and {uid null,
	 * Message-ID X} at one path produce one uid call and one Message-ID call.
	 */
	protected void processPending() {
		List<DraftPendingDelete> pending = repository.listPending();
		if (AndroidUtils.isEmptyList(pending)) {
			return;
		}

		MultiValueMap emailGroups = AppUtils.indexBy(pending, ContactMapper.byEmail);
		for (String email : (Set<String>) emailGroups.keys()) {
			MultiValueMap pathGroups = AppUtils.indexBy(emailGroups.getValues(email), ContactMapper.byPath);
			for (String path : (Set<String>) pathGroups.keys()) {
				List selected = pathGroups.getValues(path);
				try {
					List<String> remoteUids = AndroidUtils.newArrayList();
					List<String> messageIds = AndroidUtils.newArrayList();
					for (DraftPendingDelete p : (List<DraftPendingDelete>) selected) {
						String uid = p.remoteUid;
						if (uid != null) {
							remoteUids.add(uid);
							continue;
						}
						String messageId = p.messageId;
						if (messageId != null) {
							messageIds.add(messageId);
						}
					}
					if (remoteUids.size() != 0) {
						deleteOnServer(email, path, remoteUids);
					}
					if (messageIds.size() != 0) {
						deleteByMessageId(email, path, messageIds);
					}
					repository.deleteAll(selected);
				} catch (Exception e) {
					Track.it(e);
					if (AppUtils.isConnectionError(e)) {
						repository.markNetworkError(selected, true);
					} else {
						repository.markPermanentError(selected, true);
					}
				}
			}
		}
	}
}
