/*
 * Represents an IMAP message identity as a UID validity plus a UID, with a text form of the two
 * numbers joined by a dot. Instances are built from a folder and message, or parsed back from that
 * text.
 */
package com.elmelia.second;

import com.sun.mail.imap.AppendUID;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class ImapUid {
	public long uidValidity;
	public long uid;

	public ImapUid() {
	}

	/**
	 * Inverse of toString: "7.42" gives uidValidity 7 and uid 42. Text without a dot throws
	 * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
	 */
	public static ImapUid parse(String uid) {
		String[] parts = uid.split("\\.");
		ImapUid ui = new ImapUid();
		ui.uidValidity = Long.parseLong(parts[0]);
		ui.uid = Long.parseLong(parts[1]);
		return ui;
	}

	private static String join(long uidValidity, long uid) {
		return "" + uidValidity + "." + uid;
	}

	public static String formatAppendUid(AppendUID appendUid) {
		return join(appendUid.uidvalidity, appendUid.uid);
	}

	/**
	 * The folder must be an IMAPFolder, or the cast throws ClassCastException.
	 */
	public static String formatMessageUid(Folder folder, Message message)
			throws MessageRemovedException, MessagingException {
		ImapUid ui = new ImapUid((IMAPFolder) folder, message);
		return ui.toString();
	}

	@Override
	public String toString() {
		return join(uidValidity, uid);
	}

	public ImapUid(IMAPFolder f, Message m) throws MessageRemovedException,
			MessagingException {
		uidValidity = f.getUIDValidity();
		uid = f.getUID(m);
	}

	public ImapUid(IMAPMessage m) throws MessageRemovedException,
			MessagingException {
		this((IMAPFolder) m.getFolder(), m);
	}

}
