package com.jalnetor.filebrowser.entity.model;

import android.content.res.TypedArray;
import android.graphics.Color;

import com.jalnetor.commons.utils.AppUtils;

/** Colors of the browser's header. */
public class BrowserColors {

	/** The theme's link color, used for the clickable parts of the path. */
	public static int linkColor() {
		TypedArray a = AppUtils.getContext().obtainStyledAttributes(
				new int[] { android.R.attr.textColorLink });
		try {
			return a.getColor(0, Color.BLUE);
		} finally {
			a.recycle();
		}
	}
}
