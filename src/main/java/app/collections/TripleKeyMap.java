/*
 * Stores values under three keys by nesting: a DoubleKeyMap keyed by K1 and K2 holds a HashMap
 * from K3 to V, created on the first put for that pair. removeAll(k1) discards every entry under
 * k1 at once.
 */
package app.collections;

import java.util.HashMap;

public class TripleKeyMap<K1, K2, K3, V> {

	private DoubleKeyMap<K1, K2, HashMap<K3, V>> map = new DoubleKeyMap<K1, K2, HashMap<K3, V>>();

	public boolean containsKey(K1 k1, K2 k2, K3 k3) {
		if (!map.containsKey(k1, k2)) {
			return false;
		}
		if (!map.get(k1, k2).containsKey(k3)) {
			return false;
		}
		return true;
	}

	public V get(K1 k1, K2 k2, K3 k3) {
		HashMap<K3, V> a = map.get(k1, k2);
		if (a == null) {
			return null;
		}
		return a.get(k3);
	}

	public void put(K1 k1, K2 k2, K3 k3, V v) {
		if (!map.containsKey(k1, k2)) {
			map.put(k1, k2, new HashMap<K3, V>());
		}
		map.get(k1, k2).put(k3, v);
	}

	public void removeAll(K1 k1) {
		map.removeAll(k1);
	}

	public void put4(K1 k1, K2 k2, K3 k3, V v) {
		put(k1, k2, k3, v);
	}
}
