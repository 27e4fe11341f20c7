package com.jalnetor.clouds.exceptions;

public class IllegalPathNameCloudException extends CloudException {

	private static final long serialVersionUID = 1L;

	public IllegalPathNameCloudException() {
	}

	public IllegalPathNameCloudException(String message) {
		super(message);
	}

	public IllegalPathNameCloudException(Throwable cause) {
		super(cause);
	}
}
