/*
 * Keeps the result of an IMAP search over one folder and keeps it current as the folder changes.
 * The search is either a MailFilter whose criteria are ANDed, or a text matched in sender,
 * recipients, subject or body. attachFilter or attachText runs the search and hooks listeners on
 * the folder. New messages are then searched and appended, expunged ones dropped, and a close
 * empties the result. Each add or remove bumps version. Readers pass the version they hold to
 * getMessageCount and getMessage, which throw InvalidVersionException if the result has changed
 * since.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.exceptions.SearchConnectionClosedException;
import com.elmelia.filter.MailFilter;
import com.elmelia.utils.AppUtils;
import com.sun.mail.imap.IMAPFolder;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;
import javax.mail.event.MessageCountEvent;
import javax.mail.event.MessageCountListener;
import javax.mail.search.AndTerm;
import javax.mail.search.BodyTerm;
import javax.mail.search.FlagTerm;
import javax.mail.search.FromStringTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.RecipientStringTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SubjectTerm;

public class ImapSearchCache {
	/**
	 * Shared by all instances. nextVersion pre-increments it, so the first version handed out is
	 * 2. The instance version starts at 0, and the attach methods leave it unchanged.
	 */
	private static int versionCounter = 1;
	private int version;
	private Message[] messages;
	private IMAPFolder folder;
	private ConnectionListener connectionListener;

	private MessageCountListener messageCountListener;
	private MailFilter filter;
	private String searchText;
	private boolean invalidated;

	/**
	 * Keeps the listener objects in fields so unregisterListeners can remove these exact
	 * instances. Only close events and message count changes lead to any action.
	 */
	private void registerListeners(Folder folder) {
		connectionListener = new ConnectionListener() {

			@Override
			public void opened(ConnectionEvent event) {

			}

			@Override
			public void disconnected(ConnectionEvent event) {
			}

			@Override
			public void closed(ConnectionEvent event) {
				ImapSearchCache.this.onClosed(event);
			}

		};

		messageCountListener = new MessageCountListener() {

			@Override
			public void messagesAdded(MessageCountEvent event) {
				ImapSearchCache.this.onMessagesAdded(event);
			}

			@Override
			public void messagesRemoved(MessageCountEvent event) {
				ImapSearchCache.this.onMessagesRemoved(event);
			}
		};

		folder.addConnectionListener(connectionListener);
		folder.addMessageCountListener(messageCountListener);
	}

	/**
	 * Indexes taken from an older result are rejected here instead of being read from a different
	 * array.
	 */
	private void checkVersion(int version) {
		if (this.version != version)
			throw new InvalidVersionException();
	}

	private int countExpunged(Message[] messages) {
		int c = 0;
		for (int i = 0; i < messages.length; i++) {
			Message m = messages[i];
			if (m.isExpunged())
				c++;
		}
		return c;
	}

	/**
	 * Builds up to seven terms: sender, recipients, subject, body, and the flagged, unread and
	 * read flags. Empty text fields and unset flags give null, and the list passes through
	 * AppUtils.removeNulls before use.
	 */
	private static SearchTerm[] buildSearchTerms(MailFilter filter) {
		FromStringTerm t1 = fromTerm(filter);
		OrTerm t2 = recipientTerm(filter);
		SubjectTerm t3 = subjectTerm(filter);
		BodyTerm t4 = bodyTerm(filter);
		FlagTerm t5 = null;
		if (filter.flagged)
			t5 = new FlagTerm(new Flags(Flags.Flag.FLAGGED), true);
		FlagTerm t6 = null;
		if (filter.unread)
			t6 = new FlagTerm(new Flags(Flags.Flag.SEEN), false);
		FlagTerm t7 = null;
		if (filter.read)
			t7 = new FlagTerm(new Flags(Flags.Flag.SEEN), true);
		return AppUtils.removeNulls(t1, t2, t3, t4, t5, t6, t7);
	}

	/**
	 * With a message array the search covers only those messages, as when checking newly added
	 * ones; with null it covers the whole folder.
	 */
	private static Message[] searchFolder(IMAPFolder folder, Message[] messages, SearchTerm term)
			throws MessagingException {
		if (messages != null)
			return folder.search(term, messages);
		else
			return folder.search(term);
	}

	private static BodyTerm bodyTerm(MailFilter filter) {
		if (StringUtils.isNullOrEmpty(filter.body))
			return null;
		return new BodyTerm(filter.body);
	}

	/**
	 * Matches the text in To, Cc or Bcc; a match in any one of them is enough.
	 */
	private static OrTerm recipientTerm(MailFilter filter) {
		if (StringUtils.isNullOrEmpty(filter.receiver))
			return null;

		RecipientStringTerm p1 = new RecipientStringTerm(Message.RecipientType.TO, filter.receiver);
		RecipientStringTerm p2 = new RecipientStringTerm(Message.RecipientType.CC, filter.receiver);
		RecipientStringTerm p3 = new RecipientStringTerm(Message.RecipientType.BCC, filter.receiver);

		return new OrTerm(AndroidUtils.arrayOf(p1, p2, p3));
	}

	private static FromStringTerm fromTerm(MailFilter filter) {
		if (StringUtils.isNullOrEmpty(filter.sender))
			return null;
		return new FromStringTerm(filter.sender);
	}

	private static SubjectTerm subjectTerm(MailFilter filter) {
		if (StringUtils.isNullOrEmpty(filter.subject))
			return null;
		return new SubjectTerm(filter.subject);
	}

	private int nextVersion() {
		return ++ImapSearchCache.versionCounter;
	}

	/**
	 * Copies the messages that are not expunged into an array sized by count; for example, 5
	 * messages with 2 expunged give an array of 3. If the number kept no longer matches that size,
	 * it throws instead of returning a mis-sized array.
	 */
	private Message[] withoutExpunged(Message[] messages, int count) {
		Message[] x = new Message[messages.length - count];
		int j = 0;
		for (int i = 0; i < messages.length; i++) {
			Message m = messages[i];
			if (!m.isExpunged()) {
				x[j] = messages[i];
				j++;
			}
		}
		if (j != x.length)
			throw new RuntimeException(String.format("Expected %s, actual %s.", x.length, j));
		return x;
	}

	public static Message[] searchFilter(IMAPFolder folder, MailFilter filter) throws MessagingException {
		return searchFilterIn(folder, filter, null);
	}

	/**
	 * All terms are combined with AND, so a message must meet every criterion set. A filter with
	 * no criteria throws RuntimeException.
	 */
	public static Message[] searchFilterIn(IMAPFolder folder, MailFilter filter, Message[] messages)
			throws MessagingException {
		SearchTerm[] tt = buildSearchTerms(filter);
		if (tt.length == 0)
			throw new RuntimeException();
		AndTerm t = new AndTerm(tt);
		return searchFolder(folder, messages, t);
	}

	public static Message[] searchText(IMAPFolder folder, String value) throws MessagingException {
		return searchTextIn(folder, value, null);
	}

	/**
	 * The same text fills the sender, receiver, subject and body fields, and the terms are ORed,
	 * so a match in any of them is returned. If no terms remain, it throws RuntimeException.
	 */
	public static Message[] searchTextIn(IMAPFolder folder, String value, Message[] messages)
			throws MessagingException {

		MailFilter filter = new MailFilter();
		filter.sender = value;
		filter.receiver = value;
		filter.subject = value;
		filter.body = value;

		SearchTerm[] tt = buildSearchTerms(filter);
		if (tt.length == 0)
			throw new RuntimeException();
		OrTerm t = new OrTerm(tt);
		return searchFolder(folder, messages, t);
	}

	private void unregisterListeners(Folder folder) {
		folder.removeConnectionListener(connectionListener);
		folder.removeMessageCountListener(messageCountListener);
	}

	/**
	 * Throws SearchConnectionClosedException once a folder close has cleared the result.
	 */
	public int getMessageCount(int version) throws MessagingException {
		checkVersion(version);
		if (messages == null)
			throw new SearchConnectionClosedException();
		return messages.length;
	}

	public Message getMessage(int version, int index) {
		checkVersion(version);
		return messages[index];
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Clears the result so getMessageCount throws from now on; the version is not bumped.
	 */
	protected void onClosed(ConnectionEvent event) {
		messages = null;
		invalidated = true;
	}

	/**
	 * The server search on the new messages runs before the lock is taken. If the search fails,
	 * the error is logged and those messages are never added. Matches are appended after the
	 * earlier results. If a close happened meanwhile, the result is null and the append is
	 * skipped.
	 */
	protected void onMessagesAdded(MessageCountEvent event) {
		Message[] newMessages = event.getMessages();

		boolean appendMessages;

		Message[] extraMessages;
		try {
			if (filter != null)
				extraMessages = ImapSearchCache.searchFilterIn(folder, filter, newMessages);
			else
				extraMessages = ImapSearchCache.searchTextIn(folder, searchText, newMessages);
		} catch (MessagingException e) {
			Track.it(e);
			return;
		}

		if (extraMessages != null && extraMessages.length != 0) {
			appendMessages = true;
		} else {
			appendMessages = false;
		}

		if (!appendMessages)
			return;

		synchronized (this) {
			if (messages == null)
				return;
			version = nextVersion();

			Message[] originalMessages = messages;
			Message[] x = new Message[originalMessages.length + extraMessages.length];
			for (int i = 0; i < originalMessages.length; i++)
				x[i] = originalMessages[i];

			for (int i = 0; i < extraMessages.length; i++)
				x[originalMessages.length + i] = extraMessages[i];
			messages = x;
		}

	}

	/**
	 * Works from each cached message's isExpunged state rather than the event's message list. If
	 * none is expunged, the version stays the same.
	 */
	protected void onMessagesRemoved(MessageCountEvent event) {
		synchronized (this) {
			if (messages == null)
				return;
			int expungedCount = countExpunged(messages);
			if (expungedCount == 0) {

				return;
			}
			version = nextVersion();
			messages = withoutExpunged(messages, expungedCount);
		}
	}

	/**
	 * Returns at once if the same folder and an equal filter are already attached, keeping the
	 * current result even if a close cleared it. The search runs before any field changes, so a
	 * failed search leaves the previous folder, listeners and result in place. A folder that is
	 * not an IMAPFolder fails the cast.
	 */
	public void attachFilter(Folder newFolder, MailFilter filter) throws MessagingException {
		if (this.folder == newFolder && AppUtils.isEqual(this.filter, filter)) {

			return;
		}

		IMAPFolder folder = (IMAPFolder) newFolder;
		Message[] found = ImapSearchCache.searchFilter(folder, filter);

		IMAPFolder x = this.folder;
		if (x != null) {
			unregisterListeners(x);
		}

		this.folder = folder;
		this.filter = filter;
		// Clearing the text matters because onMessagesAdded uses the filter when one is set and
		// the text otherwise.
		this.searchText = null;
		this.messages = found;
		this.invalidated = false;

		registerListeners(newFolder);
	}

	public void attachText(Folder newFolder, String searchText) throws MessagingException {
		if (this.folder == newFolder && AppUtils.isEqual(this.searchText, searchText)) {

			return;
		}

		IMAPFolder folder = (IMAPFolder) newFolder;
		Message[] found = ImapSearchCache.searchText(folder, searchText);

		IMAPFolder x = this.folder;
		if (x != null) {
			unregisterListeners(x);
		}

		this.folder = folder;
		this.searchText = searchText;
		this.filter = null;
		this.messages = found;
		this.invalidated = false;

		registerListeners(newFolder);
	}

}
