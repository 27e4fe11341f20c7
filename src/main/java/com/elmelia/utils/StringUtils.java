/*
 * Null-aware string checks and comparisons, plus joining of iterables and of int or String arrays
 * into one separated string.
 */
package com.elmelia.utils;

public class StringUtils {
	
	public static <T> String join(Iterable<T> items, String separator) {
		StringBuilder text = new StringBuilder();
		for (T item : items) {
			// The separator goes in only once text exists, so leading items that print as empty
			// add none: ("", "a") joined with "," gives "a", while ("a", "") gives "a,".
			if (text.length() != 0) {
				text.append(separator);
			}
			// A null item is appended as the text "null".
			text.append(item);
		}
		return text.toString();
	}

	public static String join(int[] items, String separator) {
		StringBuilder text = new StringBuilder();
		for (int item : items) {
			if (text.length() != 0) {
				text.append(separator);
			}
			text.append(item);
		}
		return text.toString();			
	}
	
	public static String join(String[] items, String separator) {
		StringBuilder text = new StringBuilder();
		for (String item : items) {
			if (text.length() != 0) {
				text.append(separator);
			}
			text.append(item);
		}
		return text.toString();		
	}

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}
	
	public static boolean equalsIgnoreCase(String a, String b) {
		// Two nulls count as equal; one null against text is unequal rather than an error.
		return a == null && b == null
			? true
			: a != null && b != null ? a.equalsIgnoreCase(b) : false;
	}
	
	public static boolean equals(String a, String b) {
		return a == null && b == null
			? true
			: a != null && b != null ? a.equals(b) : false;
	}	
	
	public static String toLowerCase(String a) {
		return a == null ? null : a.toLowerCase();
	}
}
