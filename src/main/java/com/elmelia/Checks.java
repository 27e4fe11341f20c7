/*
 * Static checks that fail by throwing CheckException; checkNotNull throws one without a message on
 * null, and fail formats a message with String.format.
 */
package com.elmelia;

import com.elmelia.exceptions.CheckException;

public class Checks {
	public static void checkNotNull(Object o) {
		if (o == null) {
			throw new CheckException();
		}
	}

	public static void checkText(String text) {
	}

	private static void fail(String format, Object... args) {
		throw new CheckException(String.format(format, args));
	}

	public static void checkEquals(int i, int j) {
		if (i == j) {
			fail("Unexpected value: %s", j);
		}
	}
}
