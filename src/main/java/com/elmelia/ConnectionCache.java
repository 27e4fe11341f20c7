/*
 * Keeps one ImapUid per pair of account id and key in a two-key map. The three core methods lock
 * the cache instance. isTracking, getLastUid and putLastUid just call them, so they take the same
 * lock.
 */
package com.elmelia;

import app.collections.DoubleKeyMap;
import com.elmelia.second.ImapUid;

public class ConnectionCache {
	private DoubleKeyMap<String, String, ImapUid> cache = new DoubleKeyMap<String, String, ImapUid>();

	public synchronized boolean contains(String accountId, String key) {
		return cache.containsKey2(accountId, key);
	}

	public synchronized ImapUid getEntry(String accountId, String key) {
		return cache.get(accountId, key);
	}

	public synchronized void putEntry(String accountId, String key, ImapUid uid) {
		cache.put3(accountId, key, uid);
	}

	public boolean isTracking(String accountId, String key) {
		return contains(accountId, key);
	}

	public ImapUid getLastUid(String accountId, String key) {
		return getEntry(accountId, key);
	}

	public void putLastUid(String accountId, String key, ImapUid uid) {
		putEntry(accountId, key, uid);
	}
}
