package com.jalnetor.commons.utils;

import com.elmelia.sync.KeySelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ArrayUtils plus grouping and typed copies.
 */
public class ArrayUtils2 extends ArrayUtils {
	public static <T> T[] toArray(Class<T> t, T[] items) {
		return castArray(t, items);
	}

	public static String[] toArray(List<String> items) {
		return toStringArray(items);
	}

	/**
	 * A copy typed as T[]; each element must be a T. A null array gives null.
	 */
	public static <T> T[] castArray(Class<T> t, Object[] items) {
		if (items == null) {
			return null;
		}
		T[] array = ReflectionUtils.newArray(t, items.length);
		System.arraycopy(items, 0, array, 0, items.length);
		return array;
	}

	/**
	 * Throws on the first null item; otherwise the items as an array.
	 */
	public static String[] checkNoNullsArray(List<String> items) {
		for (String item : items) {
			if (item == null) {
				throw new NullPointerException("Null item in " + items);
			}
		}
		return toStringArray(items);
	}

	public static <T> List<T> concatLists(List<T> a, List<T> b) {
		List<T> result = new ArrayList<T>(a);
		result.addAll(b);
		return result;
	}

	/**
	 * Items of a that are not in b.
	 */
	public static <T> Set<T> difference(Set<T> a, Set<T> b) {
		Set<T> result = new HashSet<T>(a);
		result.removeAll(b);
		return result;
	}

	/**
	 * Puts replacement where the first item equal to found is; nothing changes when found is absent.
	 */
	public static <T> void replace(List<T> items, T found, T replacement) {
		int index = items.indexOf(found);
		if (index != -1) {
			items.set(index, replacement);
		}
	}

	/**
	 * Groups in first-seen key order; each group keeps the items' order.
	 */
	public static <T> Map<String, List<T>> groupBy(Iterable<T> items, KeySelector<T> selector) {
		Map<String, List<T>> groups = new LinkedHashMap<String, List<T>>();
		for (T item : items) {
			String key = selector.invoke(item);
			List<T> group = groups.get(key);
			if (group == null) {
				group = new ArrayList<T>();
				groups.put(key, group);
			}
			group.add(item);
		}
		return groups;
	}

	public static <T> Map<String, List<T>> groupListBy(List<T> items, KeySelector<T> selector) {
		return groupBy(items, selector);
	}

	public static <T> Map<String, List<T>> groupArrayBy(T[] items, KeySelector<T> selector) {
		return groupBy(Arrays.asList(items), selector);
	}
}
