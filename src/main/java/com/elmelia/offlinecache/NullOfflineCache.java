/*
 * Cache that stores nothing: lookups always return null, and every write, removal, shrink and sync
 * does nothing. The dispatcher uses it while maintenance runs or caching is disabled.
 */
package com.elmelia.offlinecache;

import com.elmelia.diag.GcTracker;

import java.util.ArrayList;

public class NullOfflineCache implements IOfflineCache {
	public NullOfflineCache() {
        GcTracker.onCtor(this);
	}

	@Override
	public OfflineCacheData getByUid(String email, String uid, int type) {
		return null;
	}

	@Override
	public void put(String email, String uid, String path, OfflineCacheData data) {
	}

	@Override
	public void shrinkToSize(int desiredSize) {
	}

	@Override
	public void synchronizeParts(OfflineCacheLocation location) {
	}

	@Override
	public void remove(ArrayList<OfflineCacheEntry> entries) {
	}
}
