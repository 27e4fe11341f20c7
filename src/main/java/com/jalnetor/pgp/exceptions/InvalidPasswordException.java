package com.jalnetor.pgp.exceptions;

/**
 * Thrown by the plugin service when a key's password is wrong. It reaches this app serialized in
 * an ExceptionInfo.
 */
public class InvalidPasswordException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidPasswordException(String message) {
		super(message);
	}
}
