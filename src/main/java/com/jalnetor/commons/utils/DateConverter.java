package com.jalnetor.commons.utils;

import java.util.Date;

/**
 * Dates as stored in the database: milliseconds since the epoch.
 */
public class DateConverter {
	public static long dateToLong(Date date) {
		return date.getTime();
	}
}
