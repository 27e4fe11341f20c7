package com.sun.mail.imap;

import com.sun.mail.iap.ProtocolException;
import com.sun.mail.imap.protocol.IMAPProtocol;

import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Folder and message operations the app needs beyond the public IMAPFolder API. It lives in this
 * package to reach the message's own uid and flags without a server round-trip.
 */
public class ImapFolders {
	/**
	 * The uid the message already knows, or -1 when it was never fetched.
	 */
	public static long getLocalUID(Message message) {
		return ((IMAPMessage) message).getUID();
	}

	public static void invalidateUID(Message message) {
		((IMAPMessage) message).setUID(-1);
	}

	/**
	 * Drops the cached flags, so the next read asks the server again.
	 */
	public static void invalidateFlags(IMAPMessage message) {
		message._setFlags(null);
	}

	public static void noop(IMAPFolder folder) throws MessagingException {
		folder.doCommand(new IMAPFolder.ProtocolCommand() {
			@Override
			public Object doCommand(IMAPProtocol protocol) throws ProtocolException {
				protocol.noop();
				return null;
			}
		});
	}

	/**
	 * With cancel set, an IDLE running on the folder is ended: any command on the folder first
	 * sends DONE. Errors are left to the next command on the folder.
	 */
	public static void idleCancel(IMAPFolder folder, boolean cancel) {
		if (!cancel || !folder.isOpen()) {
			return;
		}
		try {
			noop(folder);
		} catch (MessagingException e) {
		}
	}

	public static String getHost(IMAPFolder folder) {
		return folder.getStore().getURLName().getHost();
	}

	/**
	 * The message's body structure, fetched first when not yet known.
	 */
	public static com.sun.mail.imap.protocol.BODYSTRUCTURE getBodyStructure(IMAPMessage message) throws MessagingException {
		message.getContentType();
		return message.bs;
	}
}
