package com.jalnetor.pgp.exceptions;

/**
 * Thrown by the plugin service with a message meant for the user. It reaches this app serialized
 * in an ExceptionInfo.
 */
public class UserMessageException extends Exception {
	private static final long serialVersionUID = 1L;

	public UserMessageException(String message) {
		super(message);
	}
}
