/*
 * Converts a char sequence to a string, passing null through unchanged.
 */
package com.elmelia.autocompletion;

public class AutoCompletionUtils {
	public static String toStringOrNull(CharSequence sequence) {
		if (sequence == null)
			return null;

		return sequence.toString();
	}
}
