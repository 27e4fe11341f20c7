/*
 * Lazily creates one OfflineSessionCache per folder name, each wired to the IntPairEvent bus from
 * the dependency locator.
 */
package com.elmelia.offlinesession;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;

import java.util.HashMap;

public class OfflineSessionCacheRegistry {

	protected HashMap<String, OfflineSessionCache> caches = new HashMap<String, OfflineSessionCache>();

	private OfflineSessionCache createCache() {
		IntPairEvent events = DependencyLocator.getInstance(IntPairEvent.class);
		return new OfflineSessionCache(events);
	}

	protected OfflineSessionCache getCache(String folder) {
		OfflineSessionCache result = caches.get(folder);
		// A folder's cache is created once and reused on later lookups.
		if (result == null) {
			result = createCache();
			caches.put(folder, result);
		}
		return result;
	}
}
