/*
 * Makes names safe for file systems by escaping reserved characters.
 */
package com.elmelia.utils;

import java.text.StringCharacterIterator;

public class FileUtils {

	private final static String ReservedChars = "|\\?*<\":>+[]/'";

	public static String fixReservedChars(String name) {
		StringBuilder result = new StringBuilder();
		StringCharacterIterator iterator = new StringCharacterIterator(name);
		while (iterator.current() != StringCharacterIterator.DONE) {
			char ch = iterator.current();
			// Each reserved character becomes '%' followed by its lowercase hex code: ':' gives
			// "%3a" and '/' gives "%2f".
			if (isReserved(ch)) {
				result.append("%" + Integer.toHexString(ch));
			} else {
				result.append(ch);
			}
			iterator.next();
		}
		return result.toString();
	}

	private static boolean isReserved(char c) {
		return ReservedChars.indexOf(c) != -1;
	}

}
