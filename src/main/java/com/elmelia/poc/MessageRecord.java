/*
 * Builds MessageRecord rows from JavaMail IMAP, POP3 or other messages, and from Exchange Web
 * Services items. It can also turn a record back into a session-less MimeMessage. fromMessage runs
 * createWithoutSpam first and then fills the spam fields. Both builders finish by setting unread
 * from seen. A record's key is worked out once, on first use, then cached for toStore and later
 * lookups. Flags are read and written through hasFlag and setFlag, which handle only the seen,
 * flagged and answered flags.
 */
package com.elmelia.poc;

import app.reflect.FieldLabel;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DI;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.MessageAddressUtils;
import com.jalnetor.commons.utils.TextHelper;
import com.jalnetor.database.repository.SimpleRecord;
import com.elmelia.CharsetFinder;
import com.elmelia.FlagsTrace;
import com.elmelia.ItemRef;
import com.elmelia.PairKey;
import com.elmelia.SyncTarget;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.disposition.DispositionHolder;
import com.elmelia.ews.EwsHelper;
import com.elmelia.mail.MailUtils;
import com.elmelia.rules.MessageAccessors;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.sync.MessageFlags;
import com.elmelia.sync.SyncKeys;
import com.elmelia.threading.ThreadInfo;
import com.elmelia.threading.ThreadingHelper;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.ContentTypes;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.pop3.POP3Folder;
import com.sun.mail.pop3.POP3Message;

import java.util.Date;
import java.util.List;

import javax.mail.EnvelopeLoadException;
import javax.mail.Flags.Flag;
import javax.mail.Message;
import javax.mail.Message.RecipientType;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.SubjectValues;
import javax.mail.internet.ParseException;

import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IServiceObjectPropertyException;
import microsoft.exchange.webservices.data.ServiceLocalException;

import app.mail.priority.MessagePriority;

public class MessageRecord extends MessageRow {
	public boolean visible = true;
	public boolean pending;
	public String subject;
	public String[] fromAddresses;
	public Date createdDate;
	public ThreadInfo threadInfo = new ThreadInfo();
	public long uid;

	/**
	 * The spam classifier runs after every other field is filled, so it sees the complete record.
	 */
	public static MessageRecord fromMessage(String account, Message message, String remoteUid, long uid) throws MessageRemovedException, MessagingException {
		MessageRecord r = createWithoutSpam(account, message, remoteUid, uid);
		SpamClassifier.fillFromMessage(r, message);
		return r;
	}

	/**
	 * Throws ClassCastException if the item is not an email message. Reply-to addresses go into
	 * attachmentNames, the same field that toMimeMessage reads back through setReplyTo.
	 */
	public static MessageRecord fromEwsItem(IItem i) throws ServiceLocalException {
		IEmailMessage m = (IEmailMessage) i;

		MessageRecord r = new MessageRecord();

		r.itemId = EwsHelper.getItemId(i);

		// In Exchange records, remoteUid also holds the item id.
		r.remoteUid = EwsHelper.getItemId(i);

		r.subject = i.getSubject();

		r.fromAddresses = EwsHelper.getFromAddresses(m);
		r.toAddresses = EwsHelper.getToAddresses(m);
		r.ccAddresses = EwsHelper.getCcAddresses(m);
		r.attachmentNames = EwsHelper.getReplyToAddresses(m);

		r.createdDate = EwsHelper.toLocal(i.getDateTimeCreated());
		r.priority = EwsHelper.toMailPriority(i.getImportance());
		r.itemClass = i.getItemClass();

		try {
			// A missing received date is tolerated; other errors are rethrown.
			r.receivedDate = EwsHelper.toLocal(i.getDateTimeReceived());
		} catch (ServiceLocalException ex) {
			if (!(ex instanceof IServiceObjectPropertyException)) {
				throw ex;
			}
		}

		r.hasAttachment = AttachmentUtils.itemHasAttachments(m);
		r.seen = m.getIsRead();
		r.flagged = EwsHelper.isFlagged(m);
		r.size = i.getSize();

		r.threadInfo.messageId = m.getInternetMessageId();
		r.threadInfo.inReplyTo = m.getInReplyTo();
		r.threadInfo.references = m.getReferences();

		// Must come after seen is set, because unread is derived from it.
		markUnread(r);

		return r;
	}

	/**
	 * The uid and remoteUid arguments are defaults. An IMAP message with a folder replaces both,
	 * and a POP3 message with a folder replaces only remoteUid.
	 */
	public static MessageRecord createWithoutSpam(String account, Message message, String remoteUid, long uid)
			throws MessageRemovedException, MessagingException {
		// Only ParseException is caught at this level. Other MessagingException subtypes,
		// including MessageRemovedException, reach the caller.
		MessageRecord r = new MessageRecord();

		try {
			r.account = account;
			r.remoteUid = remoteUid;
			r.uid = uid;

			if (message instanceof IMAPMessage) {
				IMAPFolder f = (IMAPFolder) message.getFolder();
				// With no folder, the uid and remoteUid passed in stay as they are.
				if (f != null) {
					r.uid = f.getUID(message);
					r.remoteUid = SyncKeys.getImapUid(f, message);
				}
			} else if (message instanceof POP3Message) {
				POP3Folder folder = (POP3Folder) message.getFolder();
				if (folder != null) {
					r.remoteUid = SyncKeys.getPop3Uid(folder, message);
				}
			}

			String charset = null;
			// A charset lookup failure is logged and ignored. The subject is then decoded with a
			// null charset.
			try {
				if (message instanceof IMAPMessage) {
					charset = CharsetFinder.getCharset((IMAPMessage) message);
				} else if (message instanceof POP3Message) {
					charset = ContentTypes.getCharset(ContentTypes.parseContentType(message.getContentType()));
				}
			} catch (Exception ex) {
				Track.it(ex);
			}

			try {
				// An empty charset becomes null, so subject decoding treats it the same as an
				// unknown charset.
				if (TextHelper.isEmptyString(charset)) {
					charset = null;
				}

				if (message instanceof MimeMessage) {
					r.subject = SubjectValues.getSubjectValue((MimeMessage) message, charset).displayValue;
				} else {
					r.subject = message.getSubject();
				}

				r.fromAddresses = MessageAddressUtils.getFromHeaders(message);

				r.toAddresses = MessageAddressUtils.getRecipientHeader(message, RecipientType.TO);

				r.ccAddresses = MessageAddressUtils.getRecipientHeader(message, RecipientType.CC);
				r.bccAddresses = MessageAddressUtils.getRecipientHeader(message, RecipientType.BCC);

				r.attachmentNames = MessageAddressUtils.getReplyTo(message);

				r.sentDate = message.getSentDate();
				r.receivedDate = message.getReceivedDate();
				r.internalDate = MailUtils.getReceivedHeaderDate(message);
				r.createdDate = MailUtils.getMessageDate(message);
				r.size = message.getSize();

				ThreadingHelper.fillThreadInfo(message, r.threadInfo);

				r.priority = MessagePriority.getPriority(message);

				r.ruleName = MessageAccessors.IMAP_ACCESSOR.getAutoSubmittedHeader(message);

				r.sortKey = AppUtils.getListUnsubscribe(message);

				// Header lines starting with "ElmeLia-" are dropped, and the rest are joined
				// with newlines. Lines "A: 1", "ElmeLia-X: 2", "B: 3" give "A: 1\nB: 3".
				if (com.elmelia.utils.AppUtils.fullFetch) {
					if (message instanceof MimeMessage) {
						List<String> lines = AppUtils.getHeaderLines((MimeMessage) message);
						StringBuilder sb = new StringBuilder();
						for (String line : lines) {
							if (line.startsWith("ElmeLia-")) {
								continue;
							}

							if (sb.length() != 0) {
								sb.append("\n");
							}

							sb.append(line);
						}

						r.rawHeaders = sb.toString();
					}
				}

			} catch (EnvelopeLoadException ex) {
				r.subject = ex.getMessage();
			}

			// Gives records without any usable date header a creation time, so they still have a
			// date to sort by.
			if (r.createdDate == null) {
				r.createdDate = DateUtils.now();
			}

			MessageFlags.readFlags(r, message);

			r.hasAttachment = AttachmentUtils.messageHasAttachments(message);

			// One-element arrays act as out-parameters for classifyMessage. The first array fills
			// hasSendReceipt and the second fills hasReadReceipt.
			boolean x[] = new boolean[] { false };
			boolean y[] = new boolean[] { false };

			AppUtils.classifyMessage(message, x, y);
			r.hasReadReceipt = y[0];
			r.hasSendReceipt = x[0];

			String h1 = "Disposition-Notification-To";
			String h2 = "Return-Receipt-To";
			String h3 = "X-Confirm-Reading-To";

			String header = MailUtils.getHeaderValue(message, h1);
			String header2 = MailUtils.getHeaderValue(message, h2);
			String header3 = MailUtils.getHeaderValue(message, h3);

			// Fall back to the other receipt headers in order.
			if (TextHelper.isEmptyString(header)) {
				header = header2;
			}

			r.dispositionRequest = AppUtils.createDispositionInfo(!TextHelper.isEmptyString(header) ? header : header3);

			r.digestUrl = MailUtils.getHeaderValue(message, "X-SaneBox-Digest-URL");

			markUnread(r);
		} catch (ParseException ex) {
			Track.it(ex);
			// The steps after the failing one are skipped, but the record still gets its created
			// date and its unread state.
			if (r.createdDate == null) {
				r.createdDate = DateUtils.now();
			}
			markUnread(r);
		}

		Track.me("MessageIds", "createWithoutSpamProperties { messageId = %s, inReplyTo = %s, references = %s }",
				r.threadInfo.messageId, r.threadInfo.inReplyTo, r.threadInfo.references);

		return r;
	}

	/**
	 * unread is always the inverse of seen at the time of the call. Changing seen later does not
	 * update it.
	 */
	private static void markUnread(MessageRecord r) {
		r.unread = true;

		if (r.seen) {
			r.unread = false;
		}
	}

	/**
	 * Set only by fromEwsItem.
	 */
	public String itemId;

	public String remoteUid;

	public String[] toAddresses;
	public String[] ccAddresses;
	public String[] bccAddresses;
	public SyncTarget labels;

	public boolean hasAttachment;
	public String[] attachmentNames;

	public String account;

	public Date receivedDate;
	public Date internalDate;
	public int size;

	public boolean deleted;
	public boolean hasReadReceipt;
	public boolean hasSendReceipt;

	public DispositionHolder dispositionRequest;
	@FieldLabel("isDispositionReport")
	public boolean dispositionReport;
	public String contentType;

	public boolean isDraft;
	public boolean isForwarded;
	public boolean isStarred;

	public int flagsVersion;

	public Date sentDate;
	public Date reminderDate;
	public int priority = 2;

	public String ruleName;
	public String itemClass;
	public String digestUrl;

	public String sender;

	public int spamLevel;

	public SpamVerdict spamStatus = SpamVerdict.Nil;
	public SpamVerdict spamAction = SpamVerdict.Nil;
	public SpamVerdict spamSource = SpamVerdict.Nil;
	public SpamVerdict spamReason = SpamVerdict.Nil;
	public SpamVerdict spamUser = SpamVerdict.Nil;
	public SpamVerdict spamFeedback = SpamVerdict.Nil;

	public int position = -1;

	public String sortKey;
	public String extraInfo;

	public Date expiryDate;

	/**
	 * Filled lazily by getKey and never cleared.
	 */
	private String cachedKey;

	public String messageKey;

	public boolean hidden;
	public String senderIP;
	public String sentMessageId;
	public int folderId;
	public String senderAddressPart;
	public boolean hasBoundSentMail;

	public MessageRecord() {
		DI.track(this);
	}

	/**
	 * Copies the key into a new String instance, copies the tracking data onto that key, and
	 * returns it wrapped in an ItemRef.
	 */
	public ItemRef toStore() {
		String fixedKey = new String(getKey());
		TrackingOperations.copyTracking(fixedKey, this);

		ItemRef ref = new ItemRef();
		ref.value = fixedKey;
		return ref;
	}

	/**
	 * Any flag other than SEEN, FLAGGED or ANSWERED throws, unlike setFlag, which ignores them.
	 */
	public boolean hasFlag(Flag flag) {
		if (flag == Flag.SEEN) {
			return seen;
		}
		if (flag == Flag.FLAGGED) {
			return flagged;
		}
		if (flag == Flag.ANSWERED) {
			return answered;
		}

		throw new RuntimeException("Unexpected " + flag);
	}

	/**
	 * The first call works out the key under the instance lock, and later calls return it without
	 * locking. The key reflects the fields as they were on the first call; later changes do not
	 * alter it.
	 */
	public String getKey() {
		final String v = cachedKey;
		if (v != null) {
			return v;
		}
		synchronized (this) {
			if (cachedKey == null) {
				cachedKey = PairKey.keyOf(this);
			}
			return cachedKey;
		}
	}

	/**
	 * Builds a session-less message from the stored fields. hasAttachment travels as a "true" or
	 * "false" text header. Raw headers are added only when fullFetch is on, the same switch that
	 * decides whether createWithoutSpam collects them.
	 */
	public MimeMessage toMimeMessage() throws MessagingException {
		PlaceholderMessage msg = new PlaceholderMessage();
		msg.setSubject(subject);

		MessageAddressUtils.addFromHeader(msg, fromAddresses);
		MessageAddressUtils.addRecipients(msg, RecipientType.TO, toAddresses);
		MessageAddressUtils.addRecipients(msg, RecipientType.CC, ccAddresses);
		MessageAddressUtils.addRecipients(msg, RecipientType.BCC, bccAddresses);
		MessageAddressUtils.setReplyTo(msg, attachmentNames);

		msg.setSentDate(sentDate);
		msg.setReceivedDate(receivedDate);

		MessageFlags.applyFlags(msg, this);

		// Stored as a header because a placeholder message has no parts from which to detect
		// attachments.
		msg.setHeader("offline-hasAttachment", hasAttachment + "");

		msg.setSize(size);

		if (com.elmelia.utils.AppUtils.fullFetch) {
			msg.setHeader("Raw-Headers", rawHeaders);
		}

		return msg;
	}

	public String rawHeaders;

	/**
	 * Tracing is bracketed by enter and exit even on early return. Flags other than the three
	 * handled ones are silently ignored.
	 */
	public void setFlag(final Flag flag, final boolean v) {
		FlagsTrace.trace("Message (%s). updateFlag. %s = %s, id = %s",
				AppUtils.hashString(this),
				AppUtils.getFlagName(flag), v,
				id);

		FlagsTrace.enter();
		try {
			if (flag == Flag.SEEN) {
				seen = v;
				return;
			}
			if (flag == Flag.FLAGGED) {
				flagged = v;
				return;
			}
			if (flag == Flag.ANSWERED) {
				answered = v;
				return;
			}
		} finally {
			FlagsTrace.exit();
		}
	}
}
