package com.elmelia.service;

import javax.mail.MessagingException;

/**
 * A call reached the mail service for an account whose session is already closed.
 */
public class ClosedButYouAreStillCalling extends MessagingException {
	private static final long serialVersionUID = 1L;

	public ClosedButYouAreStillCalling() {
		super("The session of this account is closed.");
	}
}
