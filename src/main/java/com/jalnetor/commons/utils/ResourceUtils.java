package com.jalnetor.commons.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {
	/**
	 * A raw resource as UTF-8 text.
	 */
	public static String readRawText(Context context, int resId) {
		try {
			InputStream is = context.getResources().openRawResource(resId);
			try {
				return StreamUtils.readStreamTextWithCharset(is, Constants.DEFAULT_CHARSET);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static String readRaw(Context context, int resId) {
		return readRawText(context, resId);
	}
}
