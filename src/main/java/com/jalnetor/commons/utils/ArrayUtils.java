/*
 * Converts between arrays, varargs and collections; a null input gives an empty list from asList
 * but null from toArray, toStringArray and toArrayList.
 */
package com.jalnetor.commons.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ArrayUtils {
	public static <T> List<T> asList(T... items) {
		// Arrays.asList returns a fixed-size list that writes through to items.
		return (items == null
				? Collections.<T>emptyList()
				: Arrays.asList(items));
	}

	public static <T> T[] toArray(Class<T> t, Collection<T> collection) {
		if (collection == null) {
			return null;
		}

		T[] array = ReflectionUtils.newArray(t, collection.size());
		collection.toArray(array);
		return array;
	}

	public static String[] toStringArray(Collection<String> collection) {
		if (collection == null) {
			return null;
		}

		String[] array = new String[collection.size()];
		// The array already has the collection's size, so toArray fills it in place instead of
		// allocating a larger one.
		collection.toArray(array);
		return array;
	}

	public static <T> ArrayList<T> toArrayList(T... items) {
		if (items == null) {
			return null;
		}

		ArrayList<T> arrayList = new ArrayList<T>();

		for (T t : items) {
			arrayList.add(t);
		}

		return arrayList;
	}
}
