package com.jalnetor.commons.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Values of theme attributes.
 */
public class ThemeAttributes {

	/**
	 * The attribute's string value in the theme, or null when the theme does not set it.
	 */
	public static String getString(Resources.Theme theme, int attr) {
		TypedValue value = new TypedValue();
		if (!theme.resolveAttribute(attr, value, true) || value.string == null) {
			return null;
		}
		return value.string.toString();
	}

	/**
	 * The resource id the attribute points to in the theme, or 0.
	 */
	public static int getResourceId(Resources.Theme theme, int attr) {
		TypedValue value = new TypedValue();
		if (!theme.resolveAttribute(attr, value, true)) {
			return 0;
		}
		return value.resourceId;
	}

	/**
	 * The attribute's integer value in the theme, or defaultValue when the theme does not set it.
	 */
	public static int getInt(Resources.Theme theme, int attr, int defaultValue) {
		TypedValue value = new TypedValue();
		if (!theme.resolveAttribute(attr, value, true)) {
			return defaultValue;
		}
		return value.data;
	}
}
