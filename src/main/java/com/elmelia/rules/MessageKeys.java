package com.elmelia.rules;

import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * The key rules know a server message by: its path (see MessageAccessors).
 */
public class MessageKeys {
	public static final MessageKeys INSTANCE = new MessageKeys();

	public String getKey(Message message) throws MessagingException {
		return MessageAccessors.IMAP_ACCESSOR.getMessagePath(message);
	}
}
