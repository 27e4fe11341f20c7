package com.jalnetor.clouds.exceptions;

public class AuthorizationFailedException extends CloudException {

	private static final long serialVersionUID = 1L;

	public AuthorizationFailedException() {
	}

	public AuthorizationFailedException(String message) {
		super(message);
	}

	public AuthorizationFailedException(Throwable cause) {
		super(cause);
	}
}
