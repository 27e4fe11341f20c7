package com.elmelia.utils;

/**
 * The short preview of a message body shown in message lists.
 */
public class Snippets {
	private static final int MAX_LENGTH = 256;

	/**
	 * Runs of whitespace become one space; the result is cut at MAX_LENGTH characters.
	 */
	public static String create(String text) {
		if (text == null) {
			return null;
		}
		String snippet = text.replaceAll("\\s+", " ").trim();
		if (snippet.length() > MAX_LENGTH) {
			snippet = snippet.substring(0, MAX_LENGTH);
		}
		return snippet;
	}
}
