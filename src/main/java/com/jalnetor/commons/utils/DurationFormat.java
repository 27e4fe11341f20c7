package com.jalnetor.commons.utils;

public class DurationFormat {
	public static String format(long seconds) {
		return TimeUtils.formatDuration(seconds);
	}
}
