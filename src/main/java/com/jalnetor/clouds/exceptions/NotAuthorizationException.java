package com.jalnetor.clouds.exceptions;

public class NotAuthorizationException extends CloudException {

	private static final long serialVersionUID = 1L;

	public NotAuthorizationException() {
	}

	public NotAuthorizationException(String message) {
		super(message);
	}

	public NotAuthorizationException(Throwable cause) {
		super(cause);
	}
}
