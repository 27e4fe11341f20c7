package com.elmelia.cache;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.second.FolderChangeListener;

import java.util.concurrent.Semaphore;

/**
 * Counts the unread messages of a folder in the local store, as the folder views show them.
 * acquire and release bracket changes that must not be counted half done.
 */
public class VisibleUnreadCounter {
	private final Semaphore lock = new Semaphore(1);

	private static OfflineMailboxMessageRepository store() {
		return DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
	}

	public int countFor(String email, String folder) {
		return countUnread(new String[] { email }, folder);
	}

	/**
	 * Unread messages of the folder over all the given accounts.
	 */
	public int countUnread(String[] emails, String folder) {
		return store().countUnseen(emails, folder, false, false, false);
	}

	/**
	 * The folder was read; its counters are shown again.
	 */
	public void markSeen(String email, String folder) {
		TrackingOperations.invalidate2(email, folder);
	}

	public void acquire() {
		lock.acquireUninterruptibly();
	}

	public void release() {
		lock.release();
	}

	/**
	 * The folder's messages changed; its counters are recomputed when next shown, and the views
	 * that show them (the drawer's accounts) read them again.
	 */
	public void invalidate(String email, String folder) {
		TrackingOperations.invalidate2(email, folder);
		AndroidUtils.getDependency(FolderChangeListener.class).onFolderChanged(email, folder);
	}
}
