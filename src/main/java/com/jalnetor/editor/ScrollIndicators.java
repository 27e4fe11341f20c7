package com.jalnetor.editor;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Shows the left indicator while the toolbar can scroll left and the right one while it can
 * scroll right.
 */
public class ScrollIndicators {
	public static void init(View left, View right) {
		setVisible(left, false);
		setVisible(right, true);
	}

	public static void update(HorizontalScrollView scrollView, View left, View right) {
		setVisible(left, scrollView.canScrollHorizontally(-1));
		setVisible(right, scrollView.canScrollHorizontally(1));
	}

	private static void setVisible(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
