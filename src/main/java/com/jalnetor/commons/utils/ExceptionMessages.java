package com.jalnetor.commons.utils;

public class ExceptionMessages {
	public static String describe(Throwable e) {
		return ThrowableUtils.getSummary(e);
	}
}
