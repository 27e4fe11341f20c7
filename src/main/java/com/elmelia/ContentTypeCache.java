/*
 * A lazily created, process-wide singleton map from string keys to ContentTypeHolder values. Every
 * access, including creation of the instance, locks a monitor, and get returns null for an unknown
 * key.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Map;

public class ContentTypeCache {

	private static ContentTypeCache instance;
	private Map<String, ContentTypeHolder> cache = AndroidUtils.newHashMap();

	private ContentTypeCache() {
	}

	public static synchronized ContentTypeCache getInstance() {
		if (instance == null) {
			instance = new ContentTypeCache();
		}
		return instance;
	}

	public synchronized void clear() {
		cache.clear();
	}

	public synchronized ContentTypeHolder get(String key) {
		return cache.get(key);
	}

	public synchronized void put(String key, ContentTypeHolder value) {
		cache.put(key, value);
	}
}
