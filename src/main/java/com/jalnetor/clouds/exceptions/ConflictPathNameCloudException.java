package com.jalnetor.clouds.exceptions;

public class ConflictPathNameCloudException extends CloudException {

	private static final long serialVersionUID = 1L;

	public ConflictPathNameCloudException() {
	}

	public ConflictPathNameCloudException(String message) {
		super(message);
	}

	public ConflictPathNameCloudException(Throwable cause) {
		super(cause);
	}
}
