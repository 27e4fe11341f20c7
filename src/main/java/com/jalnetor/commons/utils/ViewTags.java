package com.jalnetor.commons.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Named values attached to views, kept beside the views so their own tags stay free. A value
 * goes away with its view.
 */
public class ViewTags {
	private static final Map<View, Map<String, Object>> tags = new WeakHashMap<View, Map<String, Object>>();

	public static synchronized void set(View view, String key, Object value) {
		Map<String, Object> values = tags.get(view);
		if (values == null) {
			values = new HashMap<String, Object>();
			tags.put(view, values);
		}
		values.put(key, value);
	}

	public static synchronized Object get(View view, String key) {
		Map<String, Object> values = tags.get(view);
		return values == null ? null : values.get(key);
	}

	public static void put(View view, String key, Object value) {
		set(view, key, value);
	}
}
