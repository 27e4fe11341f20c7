package com.jalnetor.clouds.exceptions;

public class CloudException extends Exception {

	private static final long serialVersionUID = 1L;

	public CloudException() {
	}

	public CloudException(String message) {
		super(message);
	}

	public CloudException(Throwable cause) {
		super(cause);
	}

	public CloudException(String message, Throwable cause) {
		super(message, cause);
	}
}
