package com.elmelia;

/**
 * Argument checks; each throws a RuntimeException naming the failed check.
 */
public class Asserts {

	public static void notNull(Object value) {
		if (value == null) {
			throw new RuntimeException("Assertion fail. Expected not null value.");
		}
	}

	public static void notEmpty(String value) {
		if (value == null || value.length() == 0) {
			throw new RuntimeException("Assertion fail. Expected not empty string.");
		}
	}
}
