/*
 * Static helpers that derive a message's string key for each protocol: the formatted IMAP uid, the
 * POP3 uid, the EWS item id, or the last path segment of a WebDAV href.
 */
package com.elmelia.sync;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

import app.dav.MessageProperties;
import app.dav.Response;
import com.elmelia.ews.EwsHelper;
import com.elmelia.exchange.webdav.UrlUtils;
import com.elmelia.second.ImapUid;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.ServiceLocalException;

public class SyncKeys {
	/**
	 * The key of a cached message is its remoteUid, the per-message uid string.
	 */
	public static String getKey(com.elmelia.poc.MessageRecord i) {
		return i.remoteUid;
	}

	/**
	 * Uses the same ImapUid.formatMessageUid call as FolderMessages.buildItems, so keys built here
	 * match the records fetched there.
	 */
	public static String getImapUid(IMAPFolder folder, Message m) throws MessageRemovedException, MessagingException {
		return ImapUid.formatMessageUid(folder, m);
	}

	/**
	 * May return null when no uid is available; FolderMessages skips such messages.
	 */
	public static String getPop3Uid(POP3Folder folder, Message m) throws MessagingException {
		return folder.getUID(m);
	}

	public static String getEwsId(IItem i) throws ServiceLocalException {
		return EwsHelper.getItemId(i);
	}

	public static String getWebDavId(MessageProperties mp) {
		return UrlUtils.getLastPathSegment(mp.getHref());
	}

	/**
	 * Same rule as getWebDavId, applied to the href field of a raw Response.
	 */
	public static String getWebDavHref(Response i) {
		return UrlUtils.getLastPathSegment(i.href);
	}
}
