package com.jalnetor.commons.utils;

import android.content.Context;

public class AlertUtils {
	public static void show(Context context, CharSequence message) {
		AlertHelper.showAlert(context, message);
	}
}
