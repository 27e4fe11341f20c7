package com.jalnetor.commons.utils;

import android.content.Context;

public class TextResources {
	public static String readRawText(Context context, int resId) {
		return ResourceUtils.readRawText(context, resId);
	}
}
