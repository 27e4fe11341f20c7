/*
 * Declares the operations a mail backend offers: opening and closing, folder create, rename, open,
 * list and delete, message fetch by number or UID, upload, move, flag update and delete, a noop
 * and a general call2. Most operations take a MailMessage carrying the request and return one
 * carrying the result. LoggingMailSession can wrap any implementation.
 */
package com.elmelia.second;

import com.elmelia.Identifier;
import com.elmelia.MailMessage;
import com.elmelia.SyncTarget;
import com.elmelia.exceptions.ObjectIsGoneException;

import javax.mail.Flags;
import javax.mail.MessagingException;

public interface MailSession {
	void open() throws MessagingException;

	MailMessage call2(MailMessage mm) throws MessagingException;

	MailMessage renameFolder3(MailMessage mm) throws MessagingException;

	MailMessage openFolder2(MailMessage mm) throws MessagingException;

	void close() throws MessagingException;

	MailMessage upload2(MailMessage mm) throws MessagingException;

	/**
	 * ObjectIsGoneException signals that the requested message no longer exists, as
	 * LocalFolderSession throws it for a missing index or UID.
	 */
	MailMessage getByMsgNo2(String path, int msgNo, MailMessage mm)
			throws MessagingException, ObjectIsGoneException;

	void noop2() throws MessagingException;

	MailMessage createFolder2(MailMessage mm) throws MessagingException;

	MailMessage getFolders3(String path, MailMessage mm)
			throws MessagingException;

	MailMessage move2(String fromPath, String toPath, String[] ids,
			MailMessage mm) throws MessagingException;

	MailMessage updateFlag2(String path, String[] uids, Flags.Flag flag,
			boolean value, MailMessage mm) throws MessagingException;

	MailMessage delete2(String path, String[] ids, String suggestedToPath,
			SyncTarget target, MailMessage mm) throws MessagingException;

	MailMessage getByUid2(String path, Identifier uid, boolean loadEnvelope,
			MailMessage mm) throws MessagingException, ObjectIsGoneException;

	MailMessage deleteFolder2(MailMessage mm) throws MessagingException;

}
