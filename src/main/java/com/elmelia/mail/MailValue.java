package com.elmelia.mail;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * A text body part: getName() reads its text, getText() its charset and getCount() its size.
 */
public class MailValue {
	private final Part part;

	public MailValue(Part part) {
		this.part = part;
	}

	public String getName() throws IOException, MessagingException {
		Object content = part.getContent();
		if (content == null) {
			return null;
		}
		return content.toString();
	}

	public String getText() throws ParseException, MessagingException {
		String value = part.getContentType();
		if (value == null) {
			return null;
		}
		return new ContentType(value).getParameter("charset");
	}

	public int getCount() throws MessagingException {
		return part.getSize();
	}
}
