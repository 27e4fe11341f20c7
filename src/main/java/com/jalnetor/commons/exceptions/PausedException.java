package com.jalnetor.commons.exceptions;

/**
 * Thrown when a copy or transfer stops because its break flag was raised: a pause or cancel, not
 * a failure.
 */
public class PausedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public PausedException() {
		super("Paused");
	}
}
