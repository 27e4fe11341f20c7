package com.elmelia;

/**
 * Unchecked: thrown for a value or state that the code does not expect (an unknown constant,
 * a null element, a wrong class). The message names the unexpected value.
 */
public class UnexpectedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UnexpectedException() {
		super();
	}

	public UnexpectedException(String message) {
		super(message);
	}

	public UnexpectedException(Throwable cause) {
		super(cause);
	}

	public UnexpectedException(Object value) {
		super(String.valueOf(value));
	}
}
