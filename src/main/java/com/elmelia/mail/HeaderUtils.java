package com.elmelia.mail;

import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Header values of a message.
 */
public class HeaderUtils {
	/**
	 * The first value of the header, or null when the message has none.
	 */
	public static String getHeader(Message message, String name) throws MessagingException {
		return MailUtils.getHeaderValue(message, name);
	}
}
