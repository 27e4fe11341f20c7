/*
 * Turns Android layout integers into readable names for diagnostic logs. Each method compares the
 * whole value for equality against a fixed list and falls back to the plain number, so bit
 * combinations are never split into their parts.
 */
package com.jalnetor.commons.diagnostics;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalnetor.commons.utils.DisplayUtils;

public class LayoutConstantNames {

	/**
	 * Checks run in the order written and the first equal constant wins, so a value shared by two
	 * Gravity constants is reported under the earlier name. Combined flags such as TOP|LEFT equal
	 * none of the single constants and come back as their decimal value.
	 */
	public static String gravityName(int gravity) {
		if (gravity == Gravity.AXIS_CLIP)
			return "AXIS_CLIP";
		if (gravity == Gravity.AXIS_PULL_AFTER)
			return "AXIS_PULL_AFTER";
		if (gravity == Gravity.AXIS_PULL_BEFORE)
			return "AXIS_PULL_BEFORE";
		if (gravity == Gravity.AXIS_SPECIFIED)
			return "AXIS_SPECIFIED";
		if (gravity == Gravity.AXIS_X_SHIFT)
			return "AXIS_X_SHIFT";
		if (gravity == Gravity.AXIS_Y_SHIFT)
			return "AXIS_Y_SHIFT";
		if (gravity == Gravity.BOTTOM)
			return "BOTTOM";
		if (gravity == Gravity.CENTER)
			return "CENTER";
		if (gravity == Gravity.CENTER_HORIZONTAL)
			return "CENTER_HORIZONTAL";
		if (gravity == Gravity.CENTER_VERTICAL)
			return "CENTER_VERTICAL";
		if (gravity == Gravity.CLIP_HORIZONTAL)
			return "CLIP_HORIZONTAL";
		if (gravity == Gravity.CLIP_VERTICAL)
			return "CLIP_VERTICAL";
		if (gravity == Gravity.DISPLAY_CLIP_HORIZONTAL)
			return "DISPLAY_CLIP_HORIZONTAL";
		if (gravity == Gravity.DISPLAY_CLIP_VERTICAL)
			return "DISPLAY_CLIP_VERTICAL";
		if (gravity == Gravity.END)
			return "END";
		if (gravity == Gravity.FILL)
			return "FILL";
		if (gravity == Gravity.FILL_HORIZONTAL)
			return "FILL_HORIZONTAL";
		if (gravity == Gravity.FILL_VERTICAL)
			return "FILL_VERTICAL";
		if (gravity == Gravity.HORIZONTAL_GRAVITY_MASK)
			return "HORIZONTAL_GRAVITY_MASK";
		if (gravity == Gravity.LEFT)
			return "LEFT";
		if (gravity == Gravity.NO_GRAVITY)
			return "NO_GRAVITY";
		if (gravity == Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
			return "RELATIVE_HORIZONTAL_GRAVITY_MASK";
		if (gravity == Gravity.RELATIVE_LAYOUT_DIRECTION)
			return "RELATIVE_LAYOUT_DIRECTION";
		if (gravity == Gravity.RIGHT)
			return "RIGHT";
		if (gravity == Gravity.START)
			return "START";
		if (gravity == Gravity.TOP)
			return "TOP";
		if (gravity == Gravity.VERTICAL_GRAVITY_MASK)
			return "VERTICAL_GRAVITY_MASK";
		return "" + gravity;
	}

	/**
	 * Anything other than the two LinearLayout orientations comes back as its decimal value, e.g.
	 * 5 gives "5".
	 */
	public static String orientationName(int orientation) {
		if (orientation == LinearLayout.VERTICAL)
			return "VERTICAL";
		if (orientation == LinearLayout.HORIZONTAL)
			return "HORIZONTAL";
		return "" + orientation;
	}

	public static String layoutSizeName(int val) {
		if (val == FrameLayout.LayoutParams.FILL_PARENT)
			return "FILL_PARENT";
		if (val == FrameLayout.LayoutParams.WRAP_CONTENT)
			return "WRAP_CONTENT";
		if (val == FrameLayout.LayoutParams.MATCH_PARENT)
			return "MATCH_PARENT";
		// Zero is reported without a dip conversion.
		if (val == 0)
			return "0px";
		// For example 48 gives "48px (", then whatever DisplayUtils.pxToDip returns for 48, then
		// "dip)".
		return val + "px (" + DisplayUtils.pxToDip(val) + "dip)";
	}
}
