package com.elmelia.cache2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A map whose values are held weakly: a value the rest of the app no longer uses disappears, and
 * get returns null for it. All methods are synchronized on this instance.
 */
public class WeakValueMap<K, V> {
	private final Map<K, WeakReference<V>> map = new HashMap<K, WeakReference<V>>();

	public synchronized V get(K key) {
		WeakReference<V> ref = map.get(key);
		if (ref == null) {
			return null;
		}
		V v = ref.get();
		if (v == null) {
			map.remove(key);
		}
		return v;
	}

	public synchronized void put(K key, V value) {
		map.put(key, new WeakReference<V>(value));
	}

	public synchronized void remove(K key) {
		map.remove(key);
	}

	public synchronized void clear() {
		map.clear();
	}

	/**
	 * The number of entries whose values are still alive; collected entries are dropped.
	 */
	public synchronized int size() {
		for (Iterator<WeakReference<V>> i = map.values().iterator(); i.hasNext();) {
			if (i.next().get() == null) {
				i.remove();
			}
		}
		return map.size();
	}
}
