/*
 * Pairs an exception with an optional class; the one-argument constructor leaves type null.
 */
package com.elmelia;

public class ExceptionInfo {
	public Exception exception;
	public Class<?> type;

	public ExceptionInfo(Exception e, Class<?> type) {
		exception = e;
		this.type = type;
	}

	public ExceptionInfo(Exception e) {
		exception = e;
	}
}
