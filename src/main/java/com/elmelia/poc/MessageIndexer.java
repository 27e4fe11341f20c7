/*
 * Converts between local message numbers and server message numbers in one mail folder, and
 * fetches messages or UIDs by local number. The constructor opens the folder once and keeps the
 * returned MailMessage. Its messageCount is the count that both index conversions and getCount
 * use. None of these methods refresh that count after construction.
 */
package com.elmelia.poc;

import com.jalnetor.commons.utils.IndexUtils;
import com.elmelia.MailMessage;
import com.elmelia.Identifier;
import com.elmelia.exceptions.MessageNotFoundOnServerException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.second.MailSession;

import javax.mail.Message;
import javax.mail.MessagingException;

public class MessageIndexer {
	private MailSession store;
	private String folderName;
	private MailMessage folderInfo;

	public MessageIndexer(MailSession store, String folderName) throws MessagingException {
		this.store = store;
		this.folderName = folderName;
		MailMessage message = new MailMessage();
		message.folder = folderName;
		folderInfo = this.store.openFolder2(message);
	}

	private int toServerIndex(int aMessageNumber) {
		return IndexUtils.toServerIndex(folderInfo.messageCount, aMessageNumber);
	}

	private int toLocalIndex(int aMessageNumber) {
		return IndexUtils.toLocalIndex(folderInfo.messageCount, aMessageNumber);
	}

	public Message getMessage(int aFakeMessageNumber) throws MessagingException, ObjectIsGoneException {
		int aMessageNumber = toServerIndex(aFakeMessageNumber);
		MailMessage mailMessage = store.getByMsgNo2(folderName, aMessageNumber, null);
		return mailMessage.message;
	}

	/**
	 * Returns the local index for a UID. It returns -1 when the result carries an exception or
	 * when MessageNotFoundOnServerException is thrown. ObjectIsGoneException is rethrown as an
	 * unchecked exception.
	 */
	public int findIndex(String uid) throws MessagingException {
		MailMessage mailMessage = new MailMessage();
		try {
			MailMessage message = store.getByUid2(folderName, Identifier.of(uid), false, mailMessage);
			if (message.exception != null) {
				return -1;
			}
			int sid = message.indexOnServer;
			return toLocalIndex(sid);
		} catch (ObjectIsGoneException e) {
			throw new RuntimeException(e);
		} catch (MessageNotFoundOnServerException e) {
			return -1;
		}
	}

	/**
	 * This is the count taken when the constructor opened the folder.
	 */
	public int getCount() throws MessagingException {
		return folderInfo.messageCount;
	}

	public String getUid(int individualIndex) throws MessagingException, ObjectIsGoneException {
		int sid = toServerIndex(individualIndex);
		MailMessage mailMessage = store.getByMsgNo2(folderName, sid, null);
		return Identifier.getValue(mailMessage.uid);
	}
}
