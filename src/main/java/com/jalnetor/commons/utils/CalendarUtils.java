/*
 * Reads, sets and compares the time-of-day fields of Calendar objects, mostly by changing the
 * calendar passed in. Comparisons go through compareDateTime, which orders by hours, then minutes,
 * then seconds, ignoring the date and milliseconds; isAfter, isBefore and isSameTime test its 1,
 * -1 or 0. setTime and setTimeWithSeconds chain down to setTimeWithMillis, filling the fields they
 * omit with zero. The two zone methods take a Date and return a new one.
 */
package com.jalnetor.commons.utils;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

	public static void addDays(Calendar calendar, int days) {
		// Calendar.add carries into month and year, so January 30 plus 3 days is February 2.
		calendar.add(Calendar.DAY_OF_MONTH, days);
	}

	public static Calendar cloneCalendar(Calendar c) {
		return (Calendar) c.clone();
	}

	public static int compareDateTime(int hours1, int minutes1, int seconds1, int hours2, int minutes2, int seconds2) {
		// Field by field: 10:05:00 against 10:04:59 ties on hours and returns 1 at the minute
		// step.
		if (hours1 > hours2) {
			return 1;
		}
		if (hours1 < hours2) {
			return -1;
		}

		if (minutes1 > minutes2) {
			return 1;
		}
		if (minutes1 < minutes2) {
			return -1;
		}

		if (seconds1 > seconds2) {
			return 1;
		}
		if (seconds1 < seconds2) {
			return -1;
		}

		return 0;
	}

	public static int compareTimeOfDay(Calendar c1, Calendar c2) {
		return compareDateTime(getHours(c1), getMinutes(c1), getSeconds(c1), getHours(c2), getMinutes(c2), getSeconds(c2));
	}

	/**
	 * Only the four time fields are copied; the date of to is kept.
	 */
	public static void copyTime(Calendar from, Calendar to) {
		to.set(Calendar.HOUR_OF_DAY, from.get(Calendar.HOUR_OF_DAY));
		to.set(Calendar.MINUTE, from.get(Calendar.MINUTE));
		to.set(Calendar.SECOND, from.get(Calendar.SECOND));
		to.set(Calendar.MILLISECOND, from.get(Calendar.MILLISECOND));
	}

	public static Calendar getNowPlus1000Days() {
		Calendar c = CalendarUtils.now();
		CalendarUtils.addDays(c, 1000);
		return c;
	}

	public static int getHours(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinutes(Calendar c) {
		return c.get(Calendar.MINUTE);
	}

	public static int getSeconds(Calendar c) {
		return c.get(Calendar.SECOND);
	}

	/**
	 * Time of day only, so 23:00 on any day counts as after 01:00 on any other day.
	 */
	public static boolean isAfter(Calendar now, Calendar runTime) {
		int comparison = compareTimeOfDay(now, runTime);

		return 1 == comparison;
	}

	public static boolean isBefore(Calendar now, Calendar runTime) {
		int comparison = compareTimeOfDay(now, runTime);

		return -1 == comparison;
	}

	public static boolean isSameTime(Calendar now, Calendar runTime) {
		int comparison = compareTimeOfDay(now, runTime);

		return 0 == comparison;
	}

	public static Calendar now() {
		return Calendar.getInstance();
	}

	public static void setDate(Calendar calendar, int year, int month, int dayOfMonth) {
		calendar.set(Calendar.YEAR, year);
		// Calendar.MONTH is zero-based, so January is 0.
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	}

	public static void setTime(Calendar c, int hours, int minutes) {
		setTimeWithSeconds(c, hours, minutes, 0);
	}

	public static void setTimeWithSeconds(Calendar c, int hours, int minutes, int seconds) {
		setTimeWithMillis(c, hours, minutes, seconds, 0);
	}

	public static void setTimeWithMillis(Calendar c, int hours, int minutes, int seconds, int muliSeconds) {
		c.set(Calendar.HOUR_OF_DAY, hours);
		c.set(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, seconds);
		c.set(Calendar.MILLISECOND, muliSeconds);
	}

	public static void setTimeFromDate(Calendar c, Date date) {
		// The deprecated Date getters read the hour, minute and second in the default time zone.
		int hours = date.getHours();
		int minutes = date.getMinutes();
		int seconds = date.getSeconds();

		c.set(Calendar.HOUR_OF_DAY, hours);
		c.set(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, seconds);
		c.set(Calendar.MILLISECOND, 0);
	}

	public static void resetTime(Calendar c) {
		setTimeWithMillis(c, 0, 0, 0, 0);
	}

	/**
	 * The same moment with its seconds and milliseconds dropped, as seen in the zone.
	 */
	public static Date truncateToMinuteInZone(Date date, java.util.TimeZone zone) {
		// Fields are read and cleared in the given zone, so the returned instant keeps its hour
		// and minute as seen there.
		Calendar c = Calendar.getInstance(zone);
		c.setTime(date);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * The date whose wall-clock time here equals the given date's wall-clock time in the zone, so
	 * pickers showing local time show the zone's time.
	 */
	public static Date convertToZone(Date date, java.util.TimeZone zone) {
		long t = date.getTime();
		// Both offsets are taken at t. With the zone at UTC+2 and the default at UTC-5, t moves
		// forward 7 hours: 12:00 UTC, which shows locally as 07:00, becomes an instant that shows
		// locally as 14:00, the zone's wall time at t.
		return new Date(t + zone.getOffset(t) - java.util.TimeZone.getDefault().getOffset(t));
	}
}
