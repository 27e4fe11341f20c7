package com.jalnetor.commons.utils;

import java.util.Locale;

/**
 * Byte counts for people, in decimal units (1 kB = 1000 B) or binary ones (1 KB = 1024 B).
 */
public class FileSizes {

	public static String format(long bytes) {
		if (bytes < 1000) {
			return bytes + " B";
		}
		double value = bytes / 1000.0;
		String[] units = {"kB", "MB", "GB", "TB"};
		int unit = 0;
		while (value >= 1000 && unit < units.length - 1) {
			value /= 1000;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	public static String formatBinary(long bytes) {
		return SizeFormat.format(bytes);
	}
}
