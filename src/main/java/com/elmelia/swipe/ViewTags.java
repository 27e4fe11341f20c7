/*
 * Keeps several values per View under string keys by storing a HashMap as the view's tag through
 * AndroidUtils; getTag and setTag use the key "default". A read returns null when no map exists
 * yet, and the first write creates one. Values are cast unchecked to the caller's type, so a wrong
 * type fails only where the value is used.
 */
package com.elmelia.swipe;

import android.view.View;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Map;

public class ViewTags {
	private final static String DEFAULT_KEY = "default";

	public static <T> T getTag(View view) {
		return getTagByKey(view, DEFAULT_KEY);
	}

	public static <T> T getTagByKey(View view, String key) {
		Map<String, T> tagMap = (Map<String, T>) AndroidUtils.getViewTag(view);
		if (tagMap == null) {
			return null;
		}
		return tagMap.get(key);
	}

	public static void setTag(View view, Object value) {
		setTagByKey(view, DEFAULT_KEY, value);
	}

	public static void setTagByKey(View view, String key, Object value) {
		Map<String, Object> tagMap = (Map<String, Object>) AndroidUtils.getViewTag(view);
		if (tagMap == null) {
			tagMap = AndroidUtils.newHashMap();
			AndroidUtils.setTag(view, tagMap);
		}
		tagMap.put(key, value);
	}
}
