package com.jalnetor.commons.utils;

import java.util.Locale;

/**
 * Byte counts for people: "512 B", "1.5 KB", "2.0 MB", "1.1 GB".
 */
public class SizeFormat {
	public static String format(long bytes) {
		return format(bytes, 1024, new String[] {"KB", "MB", "GB", "TB"});
	}

	/**
	 * base is 1000 or 1024; units name its powers from the first one up.
	 */
	static String format(long bytes, int base, String[] units) {
		if (bytes < base) {
			return bytes + " B";
		}
		double value = bytes / (double) base;
		int unit = 0;
		while (value >= base && unit < units.length - 1) {
			value /= base;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}
}
