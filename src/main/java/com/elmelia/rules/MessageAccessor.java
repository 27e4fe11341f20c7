/*
 * Reads the fields RulesEngine matches on from a message of type T, so the same rule logic runs
 * over several message representations.
 */
package com.elmelia.rules;

import java.util.List;

import javax.mail.MessagingException;

public interface MessageAccessor<T> {
	boolean isSeen(T message) throws MessagingException;

	String getSubject(T message) throws MessagingException;

	String getMessagePath(T message) throws MessagingException;

	String getAutoSubmittedHeader(T message) throws MessagingException;

	String getSender(T message) throws MessagingException;

	List<String> getRecipients(T message) throws MessagingException;
}
