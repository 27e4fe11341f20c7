/*
 * Reads the minimum width, as a dimension, from the theme's AppCompat action button style.
 */
package com.elmelia.styling;

import android.content.res.Resources.Theme;

import androidx.appcompat.R;

import com.jalnetor.commons.utils.ThemeUtils2;

public class ActionButtonStyling {
	public static float getActionButtonMinWidth(Theme theme) {
		return ThemeUtils2.getDimensionAttr(theme, R.attr.actionButtonStyle, android.R.attr.minWidth);
	}
}
