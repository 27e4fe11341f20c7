package com.jalnetor.commons.utils;

import java.util.Arrays;

public class HashUtils {
	/**
	 * One hash of several values, in order.
	 */
	public static int combine(Object... values) {
		return Arrays.hashCode(values);
	}
}
