/*
 * Lazily creates one shared encoder. getInstance is synchronized, so concurrent first calls build
 * it only once. A false b_2.f() makes creation throw, and instance stays null, so the next call
 * tries again.
 */
package org.scribe.services;

public abstract class Base64Encoder {
	private static Base64Encoder instance;

	private static Base64Encoder createEncoder() {
		if (!b_2.f())
			throw new RuntimeException("Base64 encoder not found.");

		return new b_2();
	}

	public static synchronized Base64Encoder getInstance() {
		if (instance == null)
			instance = createEncoder();
		return instance;
	}

	public static String getEncodingName() {
		return getInstance().getName();
	}

	public abstract String encode(byte[] bytes);

	public abstract String getName();
}
