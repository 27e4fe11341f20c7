package com.jalnetor.commons.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	/**
	 * How many times the pattern is found in the text, counting non-overlapping matches.
	 */
	public static int countMatches(String text, Pattern pattern) {
		if (text == null) {
			return 0;
		}
		int count = 0;
		Matcher m = pattern.matcher(text);
		while (m.find()) {
			count++;
		}
		return count;
	}
}
