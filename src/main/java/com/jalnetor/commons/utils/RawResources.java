package com.jalnetor.commons.utils;

import android.content.Context;

public class RawResources {
	public static String readString(Context context, int resId) {
		return ResourceUtils.readRawText(context, resId);
	}
}
