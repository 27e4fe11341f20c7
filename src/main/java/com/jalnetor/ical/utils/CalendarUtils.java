/*
 * Converts date and time picker values and Calendar instants into the forms that ical4j recurrence
 * rules use, and moves wall-clock times between time zones. toMonthlyWeekDay builds an ordinal
 * WeekDay from weekOfMonth and toWeekDay. weekOfMonth relies on compareOrdinal to order days with
 * Monday first and Sunday last. The two truncate methods read clock fields in one zone and rebuild
 * the same fields in the other, so they are inverses of each other.
 */
package com.jalnetor.ical.utils;

import android.view.View;

import com.jalnetor.ical.commons.MyDatePicker;
import com.jalnetor.ical.commons.MyTimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.fortuna.ical4j.model.WeekDay;

public class CalendarUtils {
	/**
	 * Orders Calendar day constants with Monday first and Sunday last, unlike their raw values
	 * where SUNDAY is 1; compareOrdinal(SUNDAY, MONDAY) returns +1 even though 1 < 2.
	 */
	private static int compareOrdinal(int item1, int item2) {
		if (item1 == item2)
			return 0;

		if (item1 == Calendar.SUNDAY)
			return +1;
		if (item2 == Calendar.SUNDAY)
			return -1;

		if (item1 < item2)
			return -1;
		return +1;
	}

	public static Calendar combineDateAndTime(MyDatePicker datePicker, MyTimePicker timePicker) {
		Calendar when = Calendar.getInstance();
		when.setTime(datePicker.getDate().getTime());
		// A hidden time picker marks an all-day value, so the time becomes midnight.
		if (timePicker.getVisibility() == View.VISIBLE) {
			Calendar time = timePicker.getDate();
			when.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			when.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		} else {
			when.set(Calendar.HOUR_OF_DAY, 0);
			when.set(Calendar.MINUTE, 0);
		}
		when.set(Calendar.SECOND, 0);
		return when;
	}

	public static WeekDay toMonthlyWeekDay(Calendar calendar) {
		// Example: 3 Saturday of every 6 months.
		int weekOfMonth = weekOfMonth(calendar);
		if (weekOfMonth > 4)
			// A fifth week is treated as the last week of the month.
			weekOfMonth = -1; // Last week.
		WeekDay weekDay = toWeekDay(calendar);
		// i.e. "+3FR" or "-1FR".
		return new WeekDay(weekDay, weekOfMonth);
	}

	/**
	 * Maps each of the seven Calendar day constants to the matching ical4j WeekDay; the throw is
	 * reached only for a value outside them.
	 */
	public static WeekDay toWeekDay(Calendar calendar) {
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		if (dayOfWeek == Calendar.MONDAY)
			return WeekDay.MO;
		if (dayOfWeek == Calendar.TUESDAY)
			return WeekDay.TU;
		if (dayOfWeek == Calendar.WEDNESDAY)
			return WeekDay.WE;
		if (dayOfWeek == Calendar.THURSDAY)
			return WeekDay.TH;
		if (dayOfWeek == Calendar.FRIDAY)
			return WeekDay.FR;
		if (dayOfWeek == Calendar.SATURDAY)
			return WeekDay.SA;
		if (dayOfWeek == Calendar.SUNDAY)
			return WeekDay.SU;
		throw new RuntimeException();
	}

	public static int weekOfMonth(Calendar calendar) {
		// Own implementation of Calendar.get(Calendar.WEEK_OF_MONTH).
		Calendar worker = (Calendar) calendar.clone();
		worker.setFirstDayOfWeek(Calendar.MONDAY);
		int weekOfWeekOfYear = worker.get(Calendar.WEEK_OF_MONTH);
		worker.set(Calendar.DAY_OF_MONTH, 1);
		int weekOfWeekOfYearOfFirstDay = worker.get(Calendar.WEEK_OF_MONTH);
		int firstDayOfWeekOfMonth = worker.get(Calendar.DAY_OF_WEEK);
		int weekDayOfDay = calendar.get(Calendar.DAY_OF_WEEK);
		// Counts occurrences of the weekday rather than calendar rows; for a month whose 1st is a
		// Wednesday, Monday the 6th gives a week difference of 1, and compareOrdinal(WED, MON) is
		// +1 so the first week is skipped, giving 1 (the first Monday).
		int x = compareOrdinal(firstDayOfWeekOfMonth, weekDayOfDay);
		if (x == +1)
			weekOfWeekOfYearOfFirstDay++;
		return weekOfWeekOfYear - weekOfWeekOfYearOfFirstDay + 1;
	}

	/**
	 * Reads the clock fields in the given zone and rebuilds them in the default zone; 12:34:56 in
	 * a UTC zone becomes the instant shown as 12:34 in the default zone.
	 */
	public static Date truncateToMinute(Date date, TimeZone timezone) {
		Calendar calendar = Calendar.getInstance(timezone);
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);

		calendar = Calendar.getInstance();
		calendar.set(year, month, day, hour, minute, 0);
		// set(year, ..., second) leaves the milliseconds of the current time from getInstance, so
		// they are cleared separately.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Inverse of truncateToMinute: reads the fields in the default zone and rebuilds them in the
	 * given zone.
	 */
	public static Date truncateToMinuteInZone(Date date, TimeZone timezone) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);

		calendar = Calendar.getInstance(timezone);
		calendar.set(year, month, day, hour, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
