package com.jalnetor.clouds.exceptions;

public class IllegalTypeException extends CloudException {

	private static final long serialVersionUID = 1L;

	public IllegalTypeException() {
	}

	public IllegalTypeException(String message) {
		super(message);
	}

	public IllegalTypeException(Throwable cause) {
		super(cause);
	}
}
