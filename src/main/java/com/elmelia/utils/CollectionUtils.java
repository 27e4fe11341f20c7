package com.elmelia.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Static collection helpers.
 */
public class CollectionUtils {
	public static String[] toArray(Collection<String> items) {
		return items.toArray(new String[items.size()]);
	}

	/**
	 * The items of a that are also in b; neither set is changed.
	 */
	public static <T> Set<T> intersect(Set<T> a, Set<T> b) {
		Set<T> r = new HashSet<T>(a);
		r.retainAll(b);
		return r;
	}
}
