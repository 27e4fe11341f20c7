package com.jalnetor.clouds.exceptions;

public class HostException extends CloudException {

	private static final long serialVersionUID = 1L;

	public HostException() {
	}

	public HostException(String message) {
		super(message);
	}

	public HostException(Throwable cause) {
		super(cause);
	}
}
