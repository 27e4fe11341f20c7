/*
 * Converts string lists and dates to and from single strings. Each list item is Base64-encoded and
 * the items are joined with commas; a date becomes its epoch milliseconds as decimal text.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ListDateCodec {

	/**
	 * Null gives an immutable empty list. Otherwise the result is a fixed-size list backed by the
	 * parts array.
	 */
	public static List<String> decodeStringList(String s) {
		if (s == null)
			return Collections.emptyList();

		String[] parts = StringUtils.split(s, ",");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = Base64Utils.decode(parts[i]);
		}
		return Arrays.asList(parts);
	}

	/**
	 * new Date(1500) formats to "1500" and parses back to the same value. Non-numeric text throws
	 * NumberFormatException.
	 */
	public static Date parseDate(String s) {
		if (s == null)
			return null;

		long v = Long.parseLong(s);
		return new Date(v);
	}

	public static String formatDate(Date date) {
		if (date == null)
			return null;

		return date.getTime() + "";
	}

	/**
	 * A null list and an empty list both encode to null, which decodeStringList reads back as an
	 * empty list.
	 */
	public static String encodeStringList(List<String> list) {
		if (list == null || list.size() == 0)
			return null;

		int count = list.size();
		String[] parts = new String[count];
		for (int i = 0; i < count; i++) {
			String s = Base64Utils.encode(list.get(i));
			parts[i] = s;
		}
		return StringUtils.join(parts, ",");
	}
}
