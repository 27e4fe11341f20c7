package com.elmelia.sync;

import com.elmelia.cache2.TrackingOperations;

/**
 * Drops the tracked state of a folder so the next sync reads it again. Callers hold SyncLocks.lock.
 */
public class SyncState {
	public static void invalidate(String email, String folderPath) {
		TrackingOperations.invalidate2(email, folderPath);
	}
}
