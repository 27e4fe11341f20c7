package com.elmelia.mail;

import com.elmelia.errors.ErrorContext;

/**
 * The send error registered for an outgoing message, if any.
 */
public class MailErrors {
	public static ErrorContext getError(Integer messageId) {
		return ErrorRegistry.getError(messageId);
	}

	public static void clear(Integer messageId) {
		ErrorRegistry.removeError(messageId);
	}
}
