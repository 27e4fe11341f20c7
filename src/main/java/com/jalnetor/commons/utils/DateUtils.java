package com.jalnetor.commons.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date arithmetic and the display formats of the message list. The formats use the default locale
 * and time zone captured when the class loads.
 */
public class DateUtils {
	public static final SimpleDateFormat Day_Month_Year = new SimpleDateFormat("d MMM yyyy");
	public static final SimpleDateFormat Day_Month = new SimpleDateFormat("d MMM");
	public static final SimpleDateFormat Time24 = new SimpleDateFormat("H:mm");
	public static final SimpleDateFormat Time12 = new SimpleDateFormat("h:mm a");
	public static final SimpleDateFormat WeekDay_Date = new SimpleDateFormat("EEEE, d MMMM yyyy");
	public static final SimpleDateFormat WeekDay_Date_Time24 = new SimpleDateFormat("EEEE, d MMMM yyyy H:mm");
	public static final SimpleDateFormat WeekDay_Date_Time12 = new SimpleDateFormat("EEEE, d MMMM yyyy h:mm a");
	/**
	 * ISO 8601 date and time as WebDAV gives it; the trailing Z is matched literally, so the
	 * parsed value is the UTC wall time read as local time (see utcToLocalTime).
	 */
	public static final SimpleDateFormat DateTimeTZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

	private static final SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("dd MMM yyyy");
	private static final SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("E");
	private static final SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("h:mm a");

	public static String toString(Date date) {
		return com.elmelia.utils.DateUtils.toString(date);
	}

	public static Date now() {
		return new Date();
	}

	public static boolean is24Hour() {
		return DateFormat.is24HourFormat(AppUtils.getContext());
	}

	private static Date plus(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}

	public static Date certainDaysEarlier(int days) {
		return plus(now(), Calendar.DAY_OF_MONTH, -days);
	}

	public static Date certainDaysLater(int days) {
		return plus(now(), Calendar.DAY_OF_MONTH, days);
	}

	public static Date certainDaysLater(Date date, int days) {
		return plus(date, Calendar.DAY_OF_MONTH, days);
	}

	public static Date certainHoursLater(Date date, int hours) {
		return plus(date, Calendar.HOUR_OF_DAY, hours);
	}

	public static Date certainMinutesEarlier(Date date, int minutes) {
		return plus(date, Calendar.MINUTE, -minutes);
	}

	public static Date certainMinutesLater(int minutes) {
		return plus(now(), Calendar.MINUTE, minutes);
	}

	public static Date certainMinutesLater(Date date, int minutes) {
		return plus(date, Calendar.MINUTE, minutes);
	}

	public static Date certainSecondsLater(int seconds) {
		return plus(now(), Calendar.SECOND, seconds);
	}

	public static Date certainSecondsLater(Date date, int seconds) {
		return plus(date, Calendar.SECOND, seconds);
	}

	/**
	 * Midnight at the start of the date's day, in the default time zone.
	 */
	public static Date dateWithoutTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * Two nulls are equal, one null is not; otherwise the calendar days are compared.
	 */
	public static boolean equalWithoutTime(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return date1 == date2;
		}
		return dateWithoutTime(date1).equals(dateWithoutTime(date2));
	}

	/**
	 * Milliseconds from b to a.
	 */
	public static long delta(Date a, Date b) {
		return a.getTime() - b.getTime();
	}

	public static boolean gt(Date a, Date b) {
		return a.getTime() > b.getTime();
	}

	public static boolean lt(Date a, Date b) {
		return a.getTime() < b.getTime();
	}

	public static boolean lte(Date a, Date b) {
		return a.getTime() <= b.getTime();
	}

	/**
	 * Age in whole years this year for the given year of birth.
	 */
	public static Integer getAge(Integer yearOfBirth) {
		return Calendar.getInstance().get(Calendar.YEAR) - yearOfBirth;
	}

	public static long secondsToMilliseconds(long seconds) {
		return seconds * 1000L;
	}

	public static long minutesToMilliseconds(long minutes) {
		return minutes * 60L * 1000L;
	}

	public static long hoursToMilliseconds(long hours) {
		return hours * 60L * 60L * 1000L;
	}

	public static long millisecondsToSeconds(long milliseconds) {
		return milliseconds / 1000L;
	}

	public static long millisecondsToMinutes(long milliseconds) {
		return milliseconds / (60L * 1000L);
	}

	public static Date localToUtcTime(Date date) {
		return new Date(date.getTime() - TimeZone.getDefault().getOffset(date.getTime()));
	}

	public static Date utcToLocalTime(Date date) {
		return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
	}

	/**
	 * A null date gives an empty string.
	 */
	public static String toDateOnlyString(Date date) {
		return date == null ? "" : dateOnlyFormat.format(date);
	}

	public static String toTimeOnlyString(Date date) {
		return date == null ? "" : timeOnlyFormat.format(date);
	}

	public static String toDayOfTheWeek(Date date) {
		return date == null ? "" : dayOfTheWeek.format(date);
	}

	/**
	 * The date with its time: the time alone for today, day and month for this year, and day,
	 * month and year otherwise.
	 */
	public static String getDateAndTime_v2(Date date, Date now) {
		String time = is24Hour() ? Time24.format(date) : Time12.format(date);
		if (equalWithoutTime(date, now)) {
			return time;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		c.setTime(now);
		if (year == c.get(Calendar.YEAR)) {
			return Day_Month.format(date) + " " + time;
		}
		return Day_Month_Year.format(date) + " " + time;
	}

	/**
	 * The later of the two; a null date counts as earlier than any other.
	 */
	public static Date max(Date a, Date b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		return a.after(b) ? a : b;
	}
}
