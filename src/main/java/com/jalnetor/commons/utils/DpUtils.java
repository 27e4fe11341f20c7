package com.jalnetor.commons.utils;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Density-independent sizes to pixels for the current display; the pixel value is rounded.
 */
public class DpUtils {
	public static int dpToPx(int dp) {
		return DisplayUtils.roundToInt(DisplayUtils.dipToPx(dp));
	}

	public static int dp(int dp) {
		return dpToPx(dp);
	}

	public static int dipToPx(int dp) {
		return dpToPx(dp);
	}

	public static int toPixels(int dp) {
		return dpToPx(dp);
	}

	public static int toPx(int dp) {
		return dpToPx(dp);
	}

	/**
	 * The size is in scaled pixels (sp).
	 */
	public static void setTextSize(TextView view, int sp) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}
}
