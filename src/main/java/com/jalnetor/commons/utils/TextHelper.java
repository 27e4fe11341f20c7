package com.jalnetor.commons.utils;

public class TextHelper {
	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}
}
