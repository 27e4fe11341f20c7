/*
 * Three print choices with codes 0 to 2; fromCode looks a code up by its declaration position, so
 * any other code throws.
 */
package com.elmelia;

public enum PrintMode {
	Ask(0), AndroidPrinting(1), ThirdParty(2);

	PrintMode(int code) {
		this.code = code;
	}

	int code;

	public int getCode() {
		return code;
	}

	public static PrintMode fromCode(int code) {
		return PrintMode.values()[code];
	}

	public static PrintMode fromInt(int code) {
		return fromCode(code);
	}
}
