package com.jalnetor.clouds.exceptions;

public class TooManyFilesException extends CloudException {

	private static final long serialVersionUID = 1L;

	public TooManyFilesException() {
	}

	public TooManyFilesException(String message) {
		super(message);
	}

	public TooManyFilesException(Throwable cause) {
		super(cause);
	}
}
