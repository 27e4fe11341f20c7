/*
 * Runs Converter and ValueConsumer callbacks over lists. filter, map and flatMap build new lists
 * in input order, append adds the value to the list from AndroidUtils.copyList, and forEach does
 * nothing for a null collection.
 */
package com.jalnetor.commons.utils;

import com.elmelia.calling.Converter;
import com.elmelia.calling.ValueConsumer;

import java.util.Collection;
import java.util.List;

public class ListUtils {
	public static <T> List<T> append(List<T> list, T value) {
		list = AndroidUtils.copyList(list);
		list.add(value);
		return list;
	}

	public static <T> List<T> filter(List<T> list, Converter<T, Boolean> c) {
		List<T> r = AndroidUtils.newArrayList();

		for (T v : list) {
			if (c.apply(v)) {
				r.add(v);
			}
		}

		return r;
	}

	public static <T, R> List<R> flatMap(List<T> list, Converter<T, List<R>> c) {
		List<R> r = AndroidUtils.newArrayList();

		for (T v : list) {
			// Each converted list is added whole and in order, so an input mapped to [x] and then
			// to [y, z] gives [x, y, z].
			r.addAll(c.apply(v));
		}

		return r;
	}

	public static <T> void forEach(Collection<T> collection, ValueConsumer<T> callback) {
		if (collection == null) {
			return;
		}

		for (T i : collection) {
			callback.apply(i);
		}
	}

	public static <T, R> List<R> map(List<T> list, Converter<T, R> c) {
		List<R> r = AndroidUtils.newArrayList();

		for (T v : list) {
			r.add(c.apply(v));
		}

		return r;
	}
}
