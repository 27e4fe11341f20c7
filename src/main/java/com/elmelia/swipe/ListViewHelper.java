/*
 * Converts between ListView adapter positions and visible-child indexes by offsetting with the
 * first visible position, and finds which position lies under a point.
 */
package com.elmelia.swipe;

import android.view.View;
import android.widget.ListView;

import com.jalnetor.commons.utils.AppUtils;

public class ListViewHelper {
	public static int getPositionForIndex(ListView list, int index) {
		return index + list.getFirstVisiblePosition();
	}

	public static int getChildIndex(ListView list, int position) {
		return position - list.getFirstVisiblePosition();
	}

	public static View getChildForPosition(ListView list, int position) {
		return list.getChildAt(getChildIndex(list, position));
	}

	/**
	 * With first visible position 10, a point inside child 2 gives 12; the result is -1 when no
	 * visible child's rect contains the point.
	 */
	public static int getPositionAt(ListView listView, float x, float y) {
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = listView.getChildAt(i);
			if (AppUtils.getVisibleRect(v).contains((int) x, (int) y)) {
				return listView.getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}

}
