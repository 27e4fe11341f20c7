package com.jalnetor.commons.utils;

import android.text.TextUtils;

/**
 * Plain message text as HTML: special characters escaped, line breaks kept as <br>. A null text
 * stays null.
 */
public class BodyUtils {
	public static String textToHtml(String text) {
		if (text == null) {
			return null;
		}
		return TextUtils.htmlEncode(text).replace("\r\n", "\n").replace("\n", "<br>\n");
	}
}
