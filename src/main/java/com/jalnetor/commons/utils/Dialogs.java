package com.jalnetor.commons.utils;

import android.content.Context;

/**
 * Message and confirmation dialogs (see DialogUtils) under the names parts of the app use.
 */
public class Dialogs extends DialogUtils {

	public static void showError(Context context, CharSequence message) {
		showMessage(context, message);
	}

	public static void confirmWithButtons(Context context, String title, CharSequence message, String okLabel, String cancelLabel, Runnable onOk, Runnable onCancel) {
		confirm(context, title, message, okLabel, cancelLabel, onOk, onCancel);
	}
}
