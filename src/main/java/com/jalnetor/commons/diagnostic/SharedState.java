/*
 * Process-wide string-keyed map behind static synchronized methods, so each get or put is atomic,
 * though a get followed by a put is not.
 */
package com.jalnetor.commons.diagnostic;

import java.util.HashMap;

public class SharedState {
	private static HashMap<String, Object> values = new HashMap();

	private SharedState() {
	}

	public static synchronized Object get(String key) {
		return values.get(key);
	}

	/**
	 * A key stored with null and a key never stored both yield defaultValue; the cast is
	 * unchecked, so a wrong T fails only where the caller uses the result.
	 */
	public static synchronized <T> T getOrDefault(String key, T defaultValue) {
		final Object value = values.get(key);
		if (value == null) {
			return defaultValue;
		}
		return (T) value;
	}

	public static synchronized void put(String key, Object value) {
		values.put(key, value);
	}
}
