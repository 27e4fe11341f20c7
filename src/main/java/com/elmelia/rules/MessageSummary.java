/*
 * Builds a sender and subject snapshot of a message through its accessor; a null message yields a
 * summary with both fields null.
 */
package com.elmelia.rules;

import javax.mail.MessagingException;

public class MessageSummary {
	public String subject;
	public String sender;

	public static <T> MessageSummary fromMessage(T message, MessageAccessor<T> accessor) throws MessagingException {
		MessageSummary result = new MessageSummary();
		if (message != null) {
			result.sender = accessor.getSender(message);
			result.subject = accessor.getSubject(message);
		}
		return result;
	}
}
