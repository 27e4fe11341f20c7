package com.jalnetor.commons.utils;

import java.util.Locale;

/**
 * Byte counts for people: "512 B", "1.5 KB", "2.0 MB", "1.1 GB".
 */
public class SizeFormat {
	public static String format(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		double value = bytes / 1024.0;
		String[] units = {"KB", "MB", "GB", "TB"};
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}
}
