package com.jalnetor.clouds.exceptions;

public class UserNotifyCloudException extends CloudException {

	private static final long serialVersionUID = 1L;

	public UserNotifyCloudException() {
	}

	public UserNotifyCloudException(String message) {
		super(message);
	}

	public UserNotifyCloudException(Throwable cause) {
		super(cause);
	}
}
