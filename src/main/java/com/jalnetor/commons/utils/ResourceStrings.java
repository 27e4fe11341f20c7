package com.jalnetor.commons.utils;

import android.content.res.Resources;

public class ResourceStrings {
	public static CharSequence getText(Resources resources, int resId) {
		return resources.getText(resId);
	}
}
