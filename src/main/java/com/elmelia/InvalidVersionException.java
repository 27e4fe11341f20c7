package com.elmelia;

/**
 * Unchecked: the data changed since the caller read its version.
 */
public class InvalidVersionException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InvalidVersionException() {
		super("The data changed since its version was read");
	}
}
