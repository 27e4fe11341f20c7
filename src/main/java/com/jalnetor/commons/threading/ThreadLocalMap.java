/*
 * Gives each thread its own key-value map, created by AppUtils.newHashMap on that thread's first
 * access; getValue and putValue work on the calling thread's map.
 */
package com.jalnetor.commons.threading;

import com.jalnetor.commons.utils.AppUtils;

import java.util.Map;

public class ThreadLocalMap {
	protected static ThreadLocal<Map<Object, Object>> values = new ThreadLocal<Map<Object, Object>>() {
		@Override
		protected Map<Object, Object> initialValue() {
			return AppUtils.newHashMap();
		}
	};

	public static <T> T getValue(Object key) {
		// The cast to T is unchecked, so a wrong T fails with ClassCastException at the caller's
		// assignment; a key with no mapping gives null.
		return (T) values.get().get(key);
	}

	public static void putValue(Object key, Object value) {
		values.get().put(key, value);
	}
}
