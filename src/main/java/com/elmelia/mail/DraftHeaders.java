package com.elmelia.mail;

import com.elmelia.models.MessageDraft;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Carries the threading headers of an imported message over to its draft copy.
 */
public class DraftHeaders {
	public static void copyFrom(MessageDraft draft, MimeMessage message) throws MessagingException {
		draft.inReplyTo = message.getHeader("In-Reply-To", null);
		draft.references = message.getHeader("References", " ");
	}
}
