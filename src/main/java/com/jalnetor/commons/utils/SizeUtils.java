package com.jalnetor.commons.utils;

public class SizeUtils {
	public static String format(long bytes) {
		return SizeFormat.format(bytes);
	}
}
