package com.jalnetor.commons;

import java.util.HashMap;
import java.util.Map;

/**
 * A thread-safe map of computed values.
 */
public class Cache<K, V> {
	private final Map<K, V> items = new HashMap<K, V>();

	public synchronized V get(K key) {
		return items.get(key);
	}

	public synchronized void put(K key, V value) {
		items.put(key, value);
	}

	public synchronized V remove(K key) {
		return items.remove(key);
	}

	public synchronized void clear() {
		items.clear();
	}
}
