/*
 * Scrolls a ScrollView vertically so a descendant's top lands at a given offset.
 */
package com.elmelia.utils;

import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

public class ScrollUtils {

	public static void scrollToView(final ScrollView scrollView, View view, int offset)
	{
		Rect scrollBounds = new Rect();
		view.getDrawingRect(scrollBounds);
		scrollView.offsetDescendantRectToMyCoords(view, scrollBounds);
		// Horizontal scroll resets to 0.
		scrollView.scrollTo(0, scrollBounds.top + offset);
	}

}
