package com.jalnetor.commons.utils;

import android.text.Layout;
import android.widget.TextView;

public class TextViewUtils {

	public static int getLineForY(TextView textView, int y) {
		Layout layout = textView.getLayout();
		return layout.getLineForVertical(y);
	}

	/**
	 * Converts a view x to layout coordinates. For example, x 50 with scroll 100 and padding 10
	 * gives 140.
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
}
