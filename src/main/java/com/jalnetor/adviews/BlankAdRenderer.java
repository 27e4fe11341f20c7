package com.jalnetor.adviews;

import android.view.View;
import android.view.ViewGroup;

/**
 * Fills an ad slot with an empty view, for a native ad that failed.
 */
public class BlankAdRenderer {

	public static View render(ViewGroup parent) {
		View view = new View(parent.getContext());
		parent.addView(view);
		return view;
	}
}
