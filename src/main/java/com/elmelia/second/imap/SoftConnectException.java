package com.elmelia.second.imap;

import javax.mail.MessagingException;

/**
 * A folder could not be opened on a pooled connection; the cause is the original failure.
 */
public class SoftConnectException extends MessagingException {
	private static final long serialVersionUID = 1L;

	public SoftConnectException(MessagingException cause) {
		super(cause.getMessage(), cause);
	}
}
