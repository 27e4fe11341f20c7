package com.jalnetor.commons.utils;

import android.content.Context;

public class ContextWrappers {
	public static Context wrap(Context context) {
		return ContextUtils.wrap(context);
	}
}
