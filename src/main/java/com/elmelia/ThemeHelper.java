/*
 * Static theme helpers. initialize does nothing, getSettingsVersion asks the VersionProvider found
 * through DependencyLocator, isDarkTheme reads a boolean theme attribute, and apply layers custom
 * colours on an activity.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.ThemeUtils2;

public class ThemeHelper {

	public static void initialize(Context context) {
	}

	public static int getSettingsVersion() {
		return DependencyLocator.getInstance3(VersionProvider.class).getVersion();
	}

	public static boolean isDarkTheme(Context context) {
		// Reads the isDark attribute from the context's current theme, passing false as the
		// fallback value.
		return ThemeUtils2.getBoolean(context.getTheme(), com.jalnetor.commonslibrary.R.attr.isDark, false);
	}


	/**
	 * Layers the user's primary colours on the activity's theme; called right after
	 * setContentView.
	 */
	public static void apply(android.app.Activity activity) {
		if (com.elmelia.styling.ThemeStyling.hasPrimaryColor()) {
			com.elmelia.styling.ThemeStyling.applyThemeColors(activity.getTheme(), activity.getResources());
		}
	}
}
