/*
 * Turns event enum values into fixed lowercase English labels and formats date-times for display.
 * Each name method compares its argument against every constant of its enum and throws
 * RuntimeException for any other value, null included.
 */
package com.jalnetor.ical.utils;

import events.Availability;
import events.AttendeeStatus;
import events.Frequency;
import events.Visibility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EnumLabels {
	/**
	 * Pattern gives day-month-year, then 24-hour hours and minutes, in the default time zone and
	 * locale; a single instance is shared by all callers.
	 */
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

	public static String frequencyName(Frequency frequency) {
		if (frequency == Frequency.OneTime)
			return "one-time";
		if (frequency == Frequency.Daily)
			return "daily";
		if (frequency == Frequency.Weekly)
			return "weekly";
		if (frequency == Frequency.WeeklyMonFri)
			return "weekly mon-fri";
		if (frequency == Frequency.Monthly)
			return "monthly";
		if (frequency == Frequency.MonthlyDayWeek)
			return "monthly day week";
		if (frequency == Frequency.Yearly)
			return "yearly";
		if (frequency == Frequency.Specific)
			return "specific";
		throw new RuntimeException();
	}

	public static String visibilityName(Visibility view) {
		if (view == Visibility.Public)
			return "public";
		if (view == Visibility.Private)
			return "private";
		if (view == Visibility.Default)
			return "default";
		throw new RuntimeException();
	}

	public static String participantStatusName(AttendeeStatus participantStatus) {
		if (participantStatus == AttendeeStatus.Accepted)
			return "accepted";
		// Tentative is shown as "may be", not as the constant's name.
		if (participantStatus == AttendeeStatus.Tentative)
			return "may be";
		if (participantStatus == AttendeeStatus.Declined)
			return "declined";
		if (participantStatus == AttendeeStatus.NotReply)
			return "not reply";
		throw new RuntimeException();
	}

	/**
	 * Availability is mapped only for Free and Busy; any other constant reaches the throw.
	 */
	public static String busyStatusName(Availability busyStatus) {
		if (busyStatus == Availability.Free)
			return "free";
		if (busyStatus == Availability.Busy)
			return "busy";
		throw new RuntimeException();
	}

	/**
	 * Seconds and milliseconds are dropped from the output.
	 */
	public static String formatDateTime(Date date) {
		return dateFormat.format(date);
	}
}
