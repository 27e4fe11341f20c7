package com.jalnetor.clouds.exceptions;

public class ConnectionException extends CloudException {

	private static final long serialVersionUID = 1L;

	public ConnectionException() {
	}

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(Throwable cause) {
		super(cause);
	}
}
