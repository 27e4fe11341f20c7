package com.elmelia.sync;

import com.elmelia.cache2.FolderCounter;

/**
 * The lock a sync holds while it changes the local stores; the same object as FolderCounter.lock.
 */
public class SyncLocks {
	public static final Object lock = FolderCounter.lock;
}
