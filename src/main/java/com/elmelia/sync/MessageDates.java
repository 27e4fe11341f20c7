/*
 * Looks up a message by its 1-based number in the wrapped folder and returns its sent date, which
 * JavaMail gives as null when the message has none.
 */
package com.elmelia.sync;

import java.util.Date;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

public class MessageDates {
	private Folder folder;

	public MessageDates(Folder folder) {
		this.folder = folder;
	}

	public Date getSentDate2(int i) throws MessagingException {
        Message m = folder.getMessage(i);
        return m.getSentDate();
	}
}
