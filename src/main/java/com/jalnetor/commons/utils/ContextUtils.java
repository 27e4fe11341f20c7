package com.jalnetor.commons.utils;

import android.content.Context;

public class ContextUtils {
	/**
	 * The context wrapped in its theme's dialog theme, for dialogs shown from it.
	 */
	public static Context wrap(Context context) {
		return ThemeUtils.wrapWithDialogTheme(context);
	}
}
