/*
 * Maps each K1 to a HashSet of K2, so adding the same pair twice stores it once. remove drops a K1
 * whose set becomes empty. removeAll returns the removed set, or an immutable empty set.
 */
package app.collections;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PairSetMap<K1, K2> {

	private HashMap<K1, HashSet<K2>> map = new HashMap<K1, HashSet<K2>>();

	public void clear() {
		map.clear();
	}

	public boolean containsEntry(K1 k1, K2 k2) {
		if (!map.containsKey(k1)) {
			return false;
		}
		if (!map.get(k1).contains(k2)) {
			return false;
		}
		return true;
	}

	public void put(K1 k1, K2 k2) {
		if (!map.containsKey(k1)) {
			map.put(k1, new HashSet<K2>());
		}
		map.get(k1).add(k2);
	}

	public Set<K2> removeAll(K1 k1) {
		Set<K2> a = map.remove(k1);
		return a == null ? Collections.<K2> emptySet() : a;
	}

	public void remove(K1 k1, K2 k2) {
		HashSet<K2> a = map.get(k1);
		if (a == null) {
			return;
		}
		a.remove(k2);
		if (a.size() == 0) {
			map.remove(k1);
		}
	}

}
