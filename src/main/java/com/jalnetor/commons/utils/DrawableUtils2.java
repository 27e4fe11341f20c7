/*
 * Forwards a drawable resource id to DrawableUtils.createEnabledDisabledDrawable and returns its
 * result.
 */
package com.jalnetor.commons.utils;

import android.graphics.drawable.Drawable;

public class DrawableUtils2 {

	public static Drawable getDrawable(int drawableId) {
		return DrawableUtils.createEnabledDisabledDrawable(drawableId);
	}

}
