/*
 * Helpers for TextView touch and style handling. They convert touch coordinates into text-layout
 * coordinates, find the line under a y position, and apply a size and typeface style.
 */
package com.jalnetor.commons.utils;

import android.graphics.Typeface;
import android.text.Layout;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtils {

	/**
	 * y must be in layout coordinates, for example the result of getVerticalOffset. getLayout
	 * returns null before the view has been laid out.
	 */
	public static int getLineForY(TextView textView, int y) {
		Layout layout = textView.getLayout();
		return layout.getLineForVertical(y);
	}

	/**
	 * Maps a view x to a layout x: the fraction is dropped, the scroll is added and the padding is
	 * removed. For example, x 50.7 with scrollX 20 and padding 10 gives 60.
	 */
	public static int getHorizontalOffset(float x, TextView textView) {
		int tmp = (int) x;
		tmp += textView.getScrollX();
		tmp -= textView.getTotalPaddingLeft();
		return tmp;
	}

	public static int getVerticalOffset(float y, TextView textView) {
		int tmp = (int) y;
		tmp += textView.getScrollY();
		tmp -= textView.getTotalPaddingTop();
		return tmp;
	}

	/**
	 * A text size in sp and a typeface style (Typeface.NORMAL, BOLD, ...).
	 */
	public static class Style {
		public int size;
		public int typeface;

		public Style(int size, int typeface) {
			this.size = size;
			this.typeface = typeface;
		}
	}

	/**
	 * The size is applied in sp, so it follows the user's font scale. defaultFromStyle picks the
	 * default typeface in the requested style.
	 */
	public static void applyStyle(TextView textView, Style style) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.size);
		textView.setTypeface(Typeface.defaultFromStyle(style.typeface));
	}
}
