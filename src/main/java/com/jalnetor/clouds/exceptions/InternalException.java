package com.jalnetor.clouds.exceptions;

public class InternalException extends CloudException {

	private static final long serialVersionUID = 1L;

	public InternalException() {
	}

	public InternalException(String message) {
		super(message);
	}

	public InternalException(Throwable cause) {
		super(cause);
	}
}
