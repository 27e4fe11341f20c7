package com.jalnetor.commons.utils;

import android.content.Context;

public class ErrorDialogs {
	public static void show(Context context, CharSequence message) {
		AlertHelper.showError(context, message);
	}
}
