package com.sun.mail.pop3;

import javax.mail.FetchProfile;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

/**
 * Reads the UIDL list of an open POP3 folder in one command and reports each message's uid with
 * the message count and its number.
 */
public class Pop3UidReader {
	public static void readUids(POP3Folder folder, OnUidReady callback) throws MessagingException {
		Message[] messages = folder.getMessages();
		FetchProfile profile = new FetchProfile();
		profile.add(UIDFolder.FetchProfileItem.UID);
		folder.fetch(messages, profile);

		for (Message message : messages) {
			callback.onReady(folder.getUID(message), messages.length, message.getMessageNumber());
		}
	}
}
