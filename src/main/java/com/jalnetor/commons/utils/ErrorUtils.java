package com.jalnetor.commons.utils;

/**
 * ThrowableUtils under the short names the message screens use.
 */
public class ErrorUtils extends ThrowableUtils {
	public static String getMessage(Throwable e) {
		return getSummary(e);
	}

	public static boolean isCausedBy(Throwable e, Class<?> cls) {
		return hasCauseOfType(e, cls);
	}

	/**
	 * Rethrows the error, wrapped in a new instance of its own class so this thread's stack is in
	 * the trace; a null error does nothing.
	 */
	public static void rethrow(Exception error) throws Exception {
		if (error != null) {
			rethrowWrapped(error);
		}
	}
}
