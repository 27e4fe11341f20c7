package com.elmelia.logging;

/**
 * Text of a value for log lines.
 */
public class LogFormat {

	/**
	 * The value's own text, or "null".
	 */
	public static String describe(Object value) {
		return String.valueOf(value);
	}

}
