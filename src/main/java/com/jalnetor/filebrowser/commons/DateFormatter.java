package com.jalnetor.filebrowser.commons;

import java.text.DateFormat;
import java.util.Date;

/** Date and time of a listed item in the user's format; no date gives an empty text. */
public class DateFormatter {

	public static String formatDate(Date date) {
		return date == null ? "" : DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}

	public static String formatTime(Date date) {
		return date == null ? "" : DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
	}
}
