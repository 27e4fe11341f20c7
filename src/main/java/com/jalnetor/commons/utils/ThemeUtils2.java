package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Reads theme attributes. The (theme, styleAttr, attr) forms first resolve styleAttr to a style
 * and then read attr from that style.
 */
public class ThemeUtils2 {
	public static Resources.Theme applyStyle(Resources.Theme theme, int styleId) {
		Resources.Theme newTheme = theme.getResources().newTheme();
		newTheme.setTo(theme);
		newTheme.applyStyle(styleId, true);
		return newTheme;
	}

	/**
	 * The style is looked up by its name in the app's package; a missing style throws.
	 */
	public static void applyStyleResource(Resources.Theme theme, Resources resources, String styleName) {
		int id = resources.getIdentifier(styleName, "style", AppUtils.getContext().getPackageName());
		if (id == 0) {
			throw new Resources.NotFoundException("Style not found: " + styleName);
		}
		theme.applyStyle(id, true);
	}

	public static int resolveResourceId(Resources.Theme theme, int attr) {
		TypedValue value = new TypedValue();
		if (!theme.resolveAttribute(attr, value, true)) {
			return 0;
		}
		return value.resourceId;
	}

	public static int getColor(Resources.Theme theme, int attr) {
		TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
		try {
			return a.getColor(0, 0);
		} finally {
			a.recycle();
		}
	}

	public static int getAttributeColor(Resources.Theme theme, int attr) {
		return getColor(theme, attr);
	}

	public static int getColorAttr(Resources.Theme theme, int attr) {
		return getColor(theme, attr);
	}

	public static int getThemeColor(Resources.Theme theme, int attr) {
		return getColor(theme, attr);
	}

	public static boolean getBoolean(Resources.Theme theme, int attr, boolean defaultValue) {
		TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
		try {
			return a.getBoolean(0, defaultValue);
		} finally {
			a.recycle();
		}
	}

	public static Drawable getDrawable(Resources.Theme theme, int attr) {
		TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
		try {
			return a.getDrawable(0);
		} finally {
			a.recycle();
		}
	}

	public static float getThemeDimension(Resources.Theme theme, int attr) {
		TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
		try {
			return a.getDimension(0, 0);
		} finally {
			a.recycle();
		}
	}

	private static TypedArray obtainFromStyle(Resources.Theme theme, int styleAttr, int attr) {
		int style = resolveResourceId(theme, styleAttr);
		return theme.obtainStyledAttributes(style, new int[]{attr});
	}

	public static int getResourceId(Resources.Theme theme, int styleAttr, int attr) {
		TypedArray a = obtainFromStyle(theme, styleAttr, attr);
		try {
			return a.getResourceId(0, 0);
		} finally {
			a.recycle();
		}
	}

	public static int getThemeAttrValue(Resources.Theme theme, int styleAttr, int attr) {
		return getResourceId(theme, styleAttr, attr);
	}

	public static Drawable getDrawable(Resources.Theme theme, int styleAttr, int attr) {
		TypedArray a = obtainFromStyle(theme, styleAttr, attr);
		try {
			return a.getDrawable(0);
		} finally {
			a.recycle();
		}
	}

	public static float getDimension(Resources.Theme theme, int styleAttr, int attr) {
		TypedArray a = obtainFromStyle(theme, styleAttr, attr);
		try {
			return a.getDimension(0, 0);
		} finally {
			a.recycle();
		}
	}

	public static int getDimensionAttr(Resources.Theme theme, int styleAttr, int attr) {
		TypedArray a = obtainFromStyle(theme, styleAttr, attr);
		try {
			return a.getDimensionPixelSize(0, 0);
		} finally {
			a.recycle();
		}
	}

	/**
	 * resId is a drawable resource id, as getThemeAttrValue gives it; 0 gives null.
	 */
	public static Drawable getDrawableByAttr(Context context, int resId) {
		if (resId == 0) {
			return null;
		}
		return context.getResources().getDrawable(resId, context.getTheme());
	}
}
