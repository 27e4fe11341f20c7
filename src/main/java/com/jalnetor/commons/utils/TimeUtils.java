/*
 * Compares dates by time of day alone and formats second counts as short hour, minute and second
 * strings.
 */
package com.jalnetor.commons.utils;

import com.elmelia.UnexpectedException;

import java.util.Date;

public class TimeUtils {

	public static int compareTimeOfDay(Date d1, Date d2) {
		if (d1 == null || d2 == null) {
			throw new UnexpectedException("Parameters can't be null.");
		}

		// @formatter:off
		@SuppressWarnings("deprecation")
		long t1 = new Date(0, 0, 0, d1.getHours(), d1.getMinutes(), d1.getSeconds()).getTime();
		// Like t1, t2 keeps only hours, minutes and seconds on one fixed date, so calendar days
		// and milliseconds drop out. Example: 23:00 Monday against 08:00 Tuesday gives 1.
		@SuppressWarnings("deprecation")
		long t2 = new Date(0, 0, 0, d2.getHours(), d2.getMinutes(), d2.getSeconds()).getTime();
		// @formatter:on

		if (t1 < t2) {
			return -1;
		}

		if (t1 > t2) {
			return 1;
		}

		return 0;
	}

	public static boolean equalTimesOfDay(Date d1, Date d2) {
		// Two nulls count as equal and one null as unequal, so only non-null pairs reach
		// compareTimeOfDay, which would throw on null.
		if (d1 == null && d2 == null) {
			return true;
		}

		if (d1 == null || d2 == null) {
			return false;
		}

		return compareTimeOfDay(d1, d2) == 0;
	}

	public static String formatDuration(long seconds) {
		String duration;

		long hours = seconds / 3600;
		long m = seconds % 3600;

		long minutes = m / 60;
		long s = m % 60;

		// Zero parts are left out, except zero minutes between nonzero hours and seconds.
		// Examples: 3600 gives 1h, 3660 gives 1h 1m, 3605 gives 1h 0m 5s, 90 gives 1m 30s and 0
		// gives 0s.
		if (hours != 0) {
			if (minutes == 0 && s == 0) {
				duration = String.format("%sh", hours);
			} else if (s == 0) {
				duration = String.format("%sh %sm", hours, minutes);
			} else {
				duration = String.format("%sh %sm %ss", hours, minutes, s);
			}
		} else {
			if (minutes != 0) {
				if (s != 0) {
					duration = String.format("%sm %ss", minutes, s);
				} else {
					duration = String.format("%sm", minutes);
				}
			} else {
				duration = String.format("%ss", s);
			}
		}

		return duration;
	}
}
