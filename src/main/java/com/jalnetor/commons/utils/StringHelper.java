package com.jalnetor.commons.utils;

/**
 * Small string helpers.
 */
public class StringHelper {
	public static String append(String text, String suffix) {
		return text + suffix;
	}

	/**
	 * The text without the suffix when it ends with it, else the text unchanged.
	 */
	public static String removeSuffix(String text, String suffix) {
		if (text.endsWith(suffix)) {
			return text.substring(0, text.length() - suffix.length());
		}
		return text;
	}
}
