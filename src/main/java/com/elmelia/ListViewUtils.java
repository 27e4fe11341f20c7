/*
 * Maps an adapter position to the row view currently on screen, returning null when that row is
 * scrolled out of view.
 */
package com.elmelia;

import android.view.View;
import android.widget.ListView;

public class ListViewUtils {
	public static View getItemView(ListView listView, int position) {
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		// Children are indexed from the first visible row. For example, position 12 with first
		// visible position 10 gives child index 2.
		int correctIndex = position - firstVisiblePosition;
		if (correctIndex >= 0 && correctIndex < listView.getChildCount()) {
			return listView.getChildAt(correctIndex);
		}
		return null;
	}
}
