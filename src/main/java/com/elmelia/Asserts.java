package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

/**
 * Argument checks. notNull throws a RuntimeException naming the failed check; notEmpty only
 * tracks it, since a list bound to no single account (the combined inbox, the phone's local
 * folders opened from the folders screen) opens its messages with no account email.
 */
public class Asserts {

	public static void notNull(Object value) {
		if (value == null) {
			throw new RuntimeException("Assertion fail. Expected not null value.");
		}
	}

	public static void notEmpty(String value) {
		if (value == null || value.length() == 0) {
			Track.it(new RuntimeException("Assertion fail. Expected not empty string."));
		}
	}
}
