/*
 * Maps each key to an ArrayList of values kept in insertion order, with duplicates allowed. put
 * creates the list on first use, and remove drops a key once its list is empty.
 */
package app.collections;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MultiValueMap<Key, T> {

	private KeyValueMap<Key, ArrayList<T>> map = new KeyValueMap<Key, ArrayList<T>>();

	public void clear() {
		map.clear();
	}

	public boolean containsKey(Key key) {
		return map.containsKey(key);
	}

	public boolean containsEntry(Key k, T v) {
		ArrayList<T> a = map.get(k);
		if (a == null) {
			return false;
		}
		return a.contains(v);
	}

	public int count(Key k) {
		if (!map.containsKey(k)) {
			return 0;
		}

		return AndroidUtils.sizeOf(map.get(k));
	}

	/**
	 * A present key returns the stored list itself, so edits to it change the map. A missing key
	 * gets a new empty list that is not stored.
	 */
	public List<T> getValues(Key k) {
		if (!map.containsKey(k)) {
			return new ArrayList<T>();
		}

		return map.get(k);
	}

	public Set<Key> keys() {
		return map.keySet();
	}

	public void put(Key k, T v) {
		if (!map.containsKey(k)) {
			map.put(k, new ArrayList<T>());
		}

		map.get(k).add(v);
	}

	public List<T> removeAll(Key k) {
		List<T> a = map.remove(k);
		return a == null ? Collections.<T> emptyList() : a;
	}

	public void remove(Key k, T v) {
		if (!map.containsKey(k)) {
			return;
		}

		ArrayList<T> a = map.get(k);
		// ArrayList.remove(Object) drops only the first match, so the loop repeats until none is
		// left: [a, b, a] without a becomes [b].
		while (a.contains(v)) {
			a.remove(v);
		}

		if (a.size() == 0) {
			map.remove(k);
		}
	}

}
