/*
 * Keeps pending move commands in memory, mirrored in a persistent store, and hands them to the
 * background worker. Construction loads the stored commands, wakes the worker and publishes
 * per-account pending counts. Each enqueue saves inside a transaction, appends to the list, wakes
 * the worker again and republishes the counts. The worker reads the list through snapshot and
 * takes finished commands out with remove2, while retryFailed drops commands that recorded an
 * error and cancels their moves. All public methods synchronize on the queue, so the in-memory
 * list and the stored rows change together.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.sandbox.commons.PropertyQueries;
import com.elmelia.AccountHelper;
import com.elmelia.FieldGetters;
import com.elmelia.SyncSession;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.utils.AppUtils;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class OfflineQueue {

	/**
	 * Replaced in the constructor by whatever the store holds, so commands saved earlier are
	 * picked up again.
	 */
	private List<OfflineMoveCommand> pending = AndroidUtils.newArrayList();
	private OfflineSessionWorker worker;
	private OfflineMailboxMessageRepository pocHelper;
	private OfflineMoveCommandRepository store;

	public OfflineQueue() {
		worker = DependencyLocator.getInstance3(OfflineSessionWorker.class);
		pocHelper = AppUtils.getPocManager();
		store = DependencyLocator.getInstance3(OfflineMoveCommandRepository.class);
		pending = store.findAll();
		worker.runInBackground();
		applySettings();
	}

	/**
	 * Counts pending commands grouped by the offlineSessionId field, then adds 0 for each account
	 * email missing from those keys. An account with nothing pending therefore has its move
	 * counter set to 0 instead of keeping a stale value; for example, two commands for one account
	 * and none for another give counters 2 and 0.
	 */
	private void applySettings() {
		Map<String, Integer> map = AppUtils.countByKey(pending, FieldGetters.offlineSessionId);

		for (String email : AccountHelper.getEmailList()) {
			if (map.containsKey(email)) {
				continue;
			}

			map.put(email, 0);
		}

		Set<String> emails = map.keySet();

		for (String email : emails) {
			Integer count = map.get(email);
			AppUtils.getRuleFor(email).setMoveCounter(count);
		}
	}

	public synchronized void enqueue(final OfflineMoveCommand command) {
		store.runInTransaction(new Runnable() {
			@Override
			public void run() {
				store.save(command);
			}
		});

		this.pending.add(command);
		this.worker.runInBackground();
		this.applySettings();
	}

	public synchronized void enqueueAndFlag(final OfflineMoveCommand command) {
		store.runInTransaction(new Runnable() {
			@Override
			public void run() {
				// The messages are marked move-pending inside the same transaction that saves the
				// command, so both writes go through the store together.
				pocHelper.setMovePending(AndroidUtils.listOf(command.uids), true);
				store.save(command);
			}
		});

		this.pending.add(command);
		this.worker.runInBackground();
		this.applySettings();
	}

	public synchronized void retryFailed() {
		final List<OfflineMoveCommand> failed = AndroidUtils.newArrayList();

		for (OfflineMoveCommand command : pending) {
			if (command.error != null) {
				failed.add(command);
			}
		}

		if (AndroidUtils.isEmptyList(failed)) {
			return;
		}

		// The FolderCounter lock is held across the un-flagging, the deletions and the tracking
		// updates; SyncSession.cancelMove runs only after it is released.
		synchronized (FolderCounter.lock) {
			store.runInTransaction(new Runnable() {
				@Override
				public void run() {
					for (OfflineMoveCommand command : failed) {
						pocHelper.setMovePending(AndroidUtils.listOf(command.uids), false);
						pending.remove(command);
						store.deleteEntity(command);
					}

					// Counts are republished only after every failed command has left both the
					// list and the store.
					applySettings();
				}
			});

			for (OfflineMoveCommand command : failed) {
				TrackingOperations.afterCancelMove2(command.email, command.sourcePath);
			}
		}

		for (OfflineMoveCommand command : failed) {
			SyncSession.cancelMove(command.email, command.sourcePath);
		}
	}

	public synchronized void remove2(OfflineMoveCommand command) {
		pending.remove(command);
		store.deleteEntity(command);
		applySettings();
	}

	public synchronized List<OfflineMoveCommand> snapshot() {
		return AndroidUtils.copyList(pending);
	}

	/**
	 * Stores a generated Message-ID both on the matching in-memory commands and in the store, so a
	 * later pass over the same command reuses it instead of generating another.
	 */
	public synchronized void setAllocatedMessageId(int id, String allocatedMessageId) {
		List<OfflineMoveCommand> list = PropertyQueries.filter(pending, "id", id);
		PropertyQueries.setFieldForAll(list, "allocatedMessageId", allocatedMessageId);
		store.updateAllocatedMessageId(id, allocatedMessageId);
	}

}
