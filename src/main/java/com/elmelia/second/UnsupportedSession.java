/*
 * Base MailSession in which all fifteen operations throw a RuntimeException with the message "Not
 * supported.". A subclass overrides only the operations it supports, and any other call fails at
 * once. The exception is unchecked, so it slips past callers that catch only MessagingException.
 */
package com.elmelia.second;

import com.elmelia.Identifier;
import com.elmelia.MailMessage;
import com.elmelia.SyncTarget;
import com.elmelia.exceptions.ObjectIsGoneException;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class UnsupportedSession implements MailSession {
	/**
	 * CombinedInboxSession replaces this with its own dispatch, which puts the unhandled action
	 * into the message.
	 */
	@Override
	public MailMessage call2(MailMessage m) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	/**
	 * Even open and close throw, so a subclass that callers open or close must override both.
	 */
	@Override
	public void open() throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public MailMessage openFolder2(MailMessage m) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public void close() throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	/**
	 * CombinedInboxSession keeps this default, so an upload to it throws.
	 */
	@Override
	public MailMessage upload2(MailMessage m) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public MailMessage getByMsgNo2(String accountName, int m, MailMessage message) throws MessagingException,
			ObjectIsGoneException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public void noop2() throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	/**
	 * Creating, renaming and deleting folders are not overridden by CombinedInboxSession either,
	 * so they throw there too.
	 */
	@Override
	public MailMessage createFolder2(MailMessage m) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public MailMessage renameFolder3(MailMessage m) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public MailMessage deleteFolder2(MailMessage m) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public MailMessage getFolders3(String path, MailMessage m) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public MailMessage move2(String sourceAccount, String targetAccount, String[] uids, MailMessage m)
			throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public MailMessage updateFlag2(String accountName, String[] uids, Flags.Flag flag, boolean value, MailMessage m)
			throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public MailMessage delete2(String accountName, String[] uids, String trash, SyncTarget location, MailMessage message)
			throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public MailMessage getByUid2(String accountName, Identifier uid, boolean loadAttachments, MailMessage message)
			throws MessagingException, ObjectIsGoneException {
		throw new RuntimeException("Not supported.");
	}
}
