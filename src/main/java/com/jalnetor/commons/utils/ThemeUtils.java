/*
 * Wraps a context in a dialog theme. From API 11 this is the theme named by the context theme's
 * dialogTheme attribute; on older versions it is the platform Theme_Dialog.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

public class ThemeUtils {

	public static Context wrapWithDialogTheme(Context context) {
		int res = getDialogThemeRes(context);
		Context wrap = new ContextThemeWrapper(context, res);
		return wrap;
	}

	private static int getDialogThemeRes(Context context) {
		if (AppVersion.getSdkVersion() >= 11) {
			return ThemeUtils2.resolveResourceId(context.getTheme(), android.R.attr.dialogTheme);
		}

		return android.R.style.Theme_Dialog;
	}

	public static Resources.Theme createTheme(Resources resources) {
		// Returns a new theme from these resources with nothing applied to it yet.
		return resources.newTheme();
	}

	/**
	 * The context wrapped in its dialog theme, for dialogs built from plain views.
	 */
	public static Context themedContext(Context context) {
		return wrapWithDialogTheme(context);
	}
}
