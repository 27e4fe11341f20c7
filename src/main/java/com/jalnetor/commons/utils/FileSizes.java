package com.jalnetor.commons.utils;

/**
 * Byte counts for people, in decimal units (1 kB = 1000 B) or binary ones (1 KB = 1024 B).
 */
public class FileSizes {

	public static String format(long bytes) {
		return SizeFormat.format(bytes, 1000, new String[] {"kB", "MB", "GB", "TB"});
	}

	public static String formatBinary(long bytes) {
		return SizeFormat.format(bytes);
	}
}
