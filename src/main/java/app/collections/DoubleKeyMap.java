/*
 * Stores values under a pair of keys as a two-level map: an outer KeyValueMap from K1 to a HashMap
 * from K2 to V. The inner map is made on the first put for that K1. Removing one pair leaves its
 * inner map in place, even when that map becomes empty.
 */
package app.collections;

import java.util.HashMap;

public class DoubleKeyMap<K1, K2, V> {

	private KeyValueMap<K1, HashMap<K2, V>> map = new KeyValueMap<K1, HashMap<K2, V>>();

	public void clear() {
		map.clear();
	}

	public boolean containsKey(K1 k1, K2 k2) {
		if (!map.containsKey(k1)) {
			return false;
		}
		if (!map.get(k1).containsKey(k2)) {
			return false;
		}
		return true;
	}

	public V get(K1 k1, K2 k2) {
		HashMap<K2, V> a = map.get(k1);
		if (a == null) {
			return null;
		}
		return a.get(k2);
	}

	public void put(K1 k1, K2 k2, V v) {
		if (!map.containsKey(k1)) {
			map.put(k1, new HashMap<K2, V>());
		}
		map.get(k1).put(k2, v);
	}

	public void removeAll(K1 k1) {
		map.remove(k1);
	}

	public void remove(K1 k1, K2 k2) {
		HashMap<K2, V> a = map.get(k1);
		if (a == null) {
			return;
		}
		a.remove(k2);
	}

	/**
	 * Sums the inner map sizes, so two pairs under one K1 and one under another give 3.
	 */
	public int size() {
		int n = 0;
		for (K1 k1 : map.keySet()) {
			HashMap<K2, V> a = map.get(k1);
			n += a.size();
		}
		return n;
	}

	public boolean containsKey2(K1 k1, K2 k2) {
		return containsKey(k1, k2);
	}

	public void put3(K1 k1, K2 k2, V v) {
		put(k1, k2, v);
	}
}
