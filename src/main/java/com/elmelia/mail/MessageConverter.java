package com.elmelia.mail;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Builds the MIME form of an outgoing message.
 */
public class MessageConverter {
	public static MimeMessage toMimeMessage(MessageParams params) throws MessagingException, IOException {
		return MessageBuilder.build(params);
	}
}
