/*
 * Turns a message date into three display strings picked by how close the date is to now: a short
 * primary label, a secondary label and a full weekday, date and time text. All three are fixed in
 * the constructor, and a null date gives three empty strings.
 */
package com.elmelia;

import com.jalnetor.commons.utils.DateUtils;

import java.util.Date;

public class MessageDateLabel {
	private String fullText;
	private String secondaryText;
	private String primaryText;

	public MessageDateLabel(Date date) {
		if (date == null) {
			primaryText = "";
			secondaryText = "";
			fullText = "";
			return;
		}

		Date now = new Date();

		// These are Date's local-time field getters. A different year shows day, month and year;
		// the same year but another day shows day and month; the same calendar day shows only the
		// time, in the format DateUtils.is24Hour selects. Example: a message from yesterday shows
		// day and month, while one from this morning shows the time.
		if (date.getYear() != now.getYear()) {
			primaryText = DateUtils.Day_Month_Year.format(date);
			secondaryText = formatFullDateTime(date);
		} else if (date.getMonth() != now.getMonth() || date.getDate() != now.getDate()) {
			primaryText = DateUtils.Day_Month.format(date);
			secondaryText = formatFullDateTime(date);
		} else {
			if (DateUtils.is24Hour()) {
				primaryText = DateUtils.Time24.format(date);
			} else {
				primaryText = DateUtils.Time12.format(date);
			}
			secondaryText = formatWeekDayDate(date);
		}

		fullText = formatFullDateTime(date);
	}

	private String formatFullDateTime(Date date) {
		String s;
		if (DateUtils.is24Hour()) {
			s = DateUtils.WeekDay_Date_Time24.format(date);
		} else {
			s = DateUtils.WeekDay_Date_Time12.format(date);
		}
		return s;
	}

	private String formatWeekDayDate(Date date) {
		return DateUtils.WeekDay_Date.format(date);
	}

	public String getFullText() {
		return fullText;
	}

	public String getSecondaryText() {
		return secondaryText;
	}

	public String getPrimaryText() {
		return primaryText;
	}
}
