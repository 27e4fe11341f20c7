/*
 * Millisecond counts for common time units; e.g. MILLIS_PER_DAY is 24 × MILLIS_PER_HOUR.
 */
package com.jalnetor.commons.utils;

public class Durations {
	public static final int MILLIS_PER_DAY = 86400000;
	public static final int MILLIS_PER_SECOND = 1000;
	public static final int MILLIS_PER_MINUTE = 60000;
	public static final int MILLIS_PER_HOUR = 3600000;
}
