package listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Listeners by key. getListeners gives a copy, so the list can be walked while listeners change.
 */
public class ListenerMultiMap<K, V> {
	private final Map<K, ArrayList<V>> listeners = new HashMap<K, ArrayList<V>>();

	public synchronized void add2(K key, V listener) {
		ArrayList<V> list = listeners.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			listeners.put(key, list);
		}
		list.add(listener);
	}

	public synchronized void remove(K key, V listener) {
		ArrayList<V> list = listeners.get(key);
		if (list != null) {
			list.remove(listener);
			if (list.isEmpty()) {
				listeners.remove(key);
			}
		}
	}

	public synchronized ArrayList<V> getListeners(K key) {
		ArrayList<V> list = listeners.get(key);
		return list == null ? new ArrayList<V>() : new ArrayList<V>(list);
	}
}
