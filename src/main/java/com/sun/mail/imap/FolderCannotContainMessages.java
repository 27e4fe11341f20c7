/*
 * Messaging exception with a fixed message, raised for a folder that cannot hold messages.
 */
package com.sun.mail.imap;

import javax.mail.MessagingException;

public class FolderCannotContainMessages extends MessagingException {

	private static final long serialVersionUID = 1L;

	public FolderCannotContainMessages() {
		super("folder cannot contain messages");
	}

}
