/*
 * Static helpers that show or hide a view and return it for chaining.
 */
package com.jalnetor.ical.commons;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.pub.commons.utils.StringUtils;

public class ViewVisibility {

	public static final TextView setTextOrHide(TextView view, CharSequence text) {
		// Null or empty text hides the view as GONE, so it takes no room, and its old text stays
		// in place.
		if (StringUtils.isNullOrEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}

	public static final View setVisible(View view, boolean visible) {
		setVisibilityIf(view, visible, View.GONE);
		return view;
	}

	public static final View setVisibilityIf(View view, boolean visible, int goneOrInvisible) {
		if (visible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(goneOrInvisible);
		}

		return view;
	}
}
