/*
 * Converts between pixels, density-independent pixels and scaled pixels using the display metrics
 * from AppUtils, and measures text through Paint. Each unit conversion goes through toPixels or a
 * division by density, and dpToPx rounds the result to whole pixels.
 */
package com.jalnetor.commons.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import com.jalnetor.pub.commons.utils.StringUtils;

public class DisplayUtils {

	/**
	 * Rounds half up by adding 0.5 and truncating, e.g. 2.5 gives 3 and 2.4 gives 2.
	 */
	public static int roundToInt(float v) {
		return (int) (v + 0.5f);
	}

	public static float pxToDip(float pixels) {
		return pixels / AppUtils.getDisplayMetrics2().density;
	}

	public static float spToPx(int sp) {
		return toPixels(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public static float dipToPx(float dip) {
		return toPixels(TypedValue.COMPLEX_UNIT_DIP, dip);
	}

	public static float toPixels(int unit, float value) {
		return TypedValue.applyDimension(unit, value, AppUtils.getDisplayMetrics2());
	}

	public static Rect measureTextBounds(final String text, final Paint paint) {
		char[] charArray = StringUtils.toCharArray(text);
		Rect bounds = new Rect();
		paint.getTextBounds(charArray, 0, charArray.length, bounds);
		return bounds;
	}

	public static float getTextHeight(float size) {
		final Paint paint = new Paint();
		paint.setTextSize(size);
		return getFontHeight(paint);
	}

	public static float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// top is negative because it lies above the baseline, so bottom minus top is the full line
		// height.
		return fm.bottom - fm.top;
	}

	public static int getTextWidth(String text, Paint paint) {
		Rect bounds = measureTextBounds(text, paint);
		// This is the width of the ink bounding box from getTextBounds, not the advance width, so
		// side bearings and edge spaces can make it differ from measureText.
		return bounds.right - bounds.left;
	}

	public static int dpToPx(int dp) {
		// Example: 10dp at density 2.625 is 26.25 px, and 26.75 truncates to 26.
		return roundToInt(dipToPx(dp));
	}
}
