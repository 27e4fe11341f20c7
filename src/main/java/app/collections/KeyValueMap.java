/*
 * Thin wrapper that forwards each call to a private HashMap. keySet and values return that map's
 * live views, so removing through them changes the map. get returns null both for a missing key
 * and for a null value.
 */
package app.collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class KeyValueMap<K, V> {

	private HashMap<K, V> map = new HashMap<K, V>();

	public void clear() {
		map.clear();
	}

	public boolean containsKey(K k) {
		return map.containsKey(k);
	}

	public V get(K k) {
		return map.get(k);
	}

	public Set<K> keySet() {
		return map.keySet();
	}

	public void put(K k, V value) {
		map.put(k, value);
	}

	public V remove(K k) {
		return map.remove(k);
	}

	public int size() {
		return map.size();
	}

	public Collection<V> values() {
		return map.values();
	}

}
