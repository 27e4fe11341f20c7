package com.elmelia.service;

import com.elmelia.MailMessage;
import com.elmelia.second.MailSession;

import javax.mail.MessagingException;

/**
 * One place requests of an account (or the local one) are run: execute hands the request to the
 * account's mail session and gives back its result.
 */
public interface TaskStep {
	MailMessage execute(MailMessage task) throws Exception;

	/**
	 * The account email the step serves; null for the local step.
	 */
	String getKey();

	/**
	 * Called when the step is dropped (with null) or failed: the open session is closed.
	 */
	void onError(Exception e);

	/**
	 * The mail session requests run on, created on first use.
	 */
	MailSession getOptions() throws MessagingException;

	/**
	 * Name of the step, recorded as an event after jobs that ask for a refresh.
	 */
	String getDescription();
}
