package com.elmelia.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the bodies of recent HTTP responses by URL, so repeated requests for the same resource
 * (e.g. remote images of a message shown again) are not downloaded again. At most MAX_ENTRIES are
 * kept; the least recently used goes first. All methods are synchronized on this instance.
 */
public class HttpCache {
	private static final int MAX_ENTRIES = 64;

	private final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
			return size() > MAX_ENTRIES;
		}
	};

	/**
	 * Null when the URL is not cached.
	 */
	public synchronized byte[] get(String url) {
		return entries.get(url);
	}

	public synchronized void put(String url, byte[] body) {
		entries.put(url, body);
	}

	public synchronized void remove(String url) {
		entries.remove(url);
	}

	public synchronized void clear() {
		entries.clear();
	}
}
