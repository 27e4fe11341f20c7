/*
 * Sets a view's elevation through AppUtils, converting dp to pixels: hide applies 8 dp and dim
 * applies 2 dp.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.commons.utils.DpUtils;
import com.elmelia.utils.AppUtils;

public class ViewVisibility {
	public static void hide(View view) {
		AppUtils.setElevationCompat(view, DpUtils.dpToPx(8));
	}

	public static void dim(View view) {
		AppUtils.setElevationCompat(view, DpUtils.dpToPx(2));
	}
}
