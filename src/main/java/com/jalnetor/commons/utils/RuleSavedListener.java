package com.jalnetor.commons.utils;

import android.content.Context;

/**
 * Shows the outcome of saving as an alert.
 */
public class RuleSavedListener {
	public static void showAlert(Context context, CharSequence message) {
		AlertHelper.showAlert(context, message);
	}
}
