package com.jalnetor.commons.utils;

public class ExceptionUtils {
	/**
	 * e or one of its causes is of the type.
	 */
	public static boolean hasCause(Throwable e, Class<?> type) {
		return ThrowableUtils.hasCauseOfType(e, type);
	}
}
