package com.elmelia.errors;

/**
 * An error with what the screen knows about it: the message shown for it and the account it
 * happened on.
 */
public class ErrorDetails extends ErrorContext {
	public String message;
	public String accountTitle;

	public ErrorDetails(Exception exception) {
		super(exception);
	}
}
