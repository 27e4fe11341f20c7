package com.elmelia.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that builds a missing value with create on first request. remove drops a value, so the
 * next request builds a fresh one. All methods are synchronized on this instance, so a key's value
 * is built only once.
 */
public abstract class LoadingCache<K, V> {
	private final Map<K, V> values = new HashMap<K, V>();

	protected abstract V create(K key);

	public synchronized V getOrLoad(K key) {
		V v = values.get(key);
		if (v == null) {
			v = create(key);
			values.put(key, v);
		}
		return v;
	}

	public synchronized V getIfPresent(K key) {
		return values.get(key);
	}

	public synchronized void remove(K key) {
		values.remove(key);
	}

	public synchronized void clear() {
		values.clear();
	}
}
