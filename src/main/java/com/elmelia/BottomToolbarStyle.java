package com.elmelia;

import android.util.TypedValue;
import android.view.View;

/**
 * Gives a bottom toolbar's container the height of the theme's action bar, so its buttons line
 * up with those of the bar at the top.
 */
public class BottomToolbarStyle {
	public static void apply(View v) {
		TypedValue value = new TypedValue();
		if (v.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			int height = TypedValue.complexToDimensionPixelSize(value.data, v.getResources().getDisplayMetrics());
			v.setMinimumHeight(height);
		}
	}
}
