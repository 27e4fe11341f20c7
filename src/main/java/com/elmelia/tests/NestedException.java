/*
 * Exception that keeps a wrapped Throwable in its own field, returned by getNestedException, with
 * or without a detail message.
 */
package com.elmelia.tests;

public class NestedException extends Exception {
	private static final long serialVersionUID = 1L;
	private Throwable cause;

	public NestedException(Throwable e) {
		cause = e;
	}

	public Throwable getNestedException() {
		return cause;
	}

	public NestedException(String detailMessage, Throwable throwable) {
		super(detailMessage);

		cause = throwable;
	}
}
