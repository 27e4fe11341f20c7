package com.jalnetor.clouds.exceptions;

public class PathNotExistsCloudException extends CloudException {

	private static final long serialVersionUID = 1L;

	public PathNotExistsCloudException() {
	}

	public PathNotExistsCloudException(String message) {
		super(message);
	}

	public PathNotExistsCloudException(Throwable cause) {
		super(cause);
	}
}
