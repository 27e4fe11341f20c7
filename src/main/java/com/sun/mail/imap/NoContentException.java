/*
 * IOException carrying a caller-supplied message for content that is missing.
 */
package com.sun.mail.imap;

import java.io.IOException;

public class NoContentException extends IOException {

	private static final long serialVersionUID = 1L;

	public NoContentException(String message) {
		super(message);
	}

}
