/*
 * Messaging exception that wraps a cause under a fixed message about an unsupported charset or
 * search criterion.
 */
package com.sun.mail.imap;

import javax.mail.MessagingException;

public class UnsupportedCharsetOrSearchCriterion extends MessagingException {

	private static final long serialVersionUID = 1L;

	public UnsupportedCharsetOrSearchCriterion(Exception e) {
		super("Unsupported charset or search criterion", e);
	}

}
