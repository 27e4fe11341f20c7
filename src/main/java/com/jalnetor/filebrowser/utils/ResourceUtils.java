package com.jalnetor.filebrowser.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.jalnetor.commons.utils.AppUtils;

public class ResourceUtils {

	private static Resources getResources() {
		return AppUtils.getContext().getResources();
	}

	public static String getString(int resId) {
		return getResources().getString(resId);
	}

	public static String[] getStringArray(int resId) {
		return getResources().getStringArray(resId);
	}

	public static int getColor(int resId) {
		return getResources().getColor(resId);
	}

	public static Drawable getDrawable(int resId) {
		return getResources().getDrawable(resId);
	}
}
