/*
 * Supplies four MessageAccessor implementations, one each for JavaMail messages, MessageRecord
 * objects, DAV Response objects and EWS items, for passing into RulesEngine. Each turns addresses
 * into Unicode strings through InternetAddress where it can. The JavaMail and record accessors
 * read every field, while the Response and IItem accessors return null for the auto-submitted
 * value and throw NotSupportedException for the seen flag and message path. The record and EWS
 * accessors share convertAddresses, which drops any address that fails to parse.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.UnexpectedException;
import com.elmelia.ews.EwsHelper;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.mail.MailUtils;
import com.elmelia.poc.MessageRecord;
import com.elmelia.sync.SyncKeys;
import com.elmelia.utils.AppUtils;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.pop3.POP3Folder;
import com.sun.mail.pop3.POP3Message;

import app.dav.MessageProperties;
import app.dav.PropStat;
import app.dav.Response;

import java.util.List;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.ServiceLocalException;

public class MessageAccessors {
	public static final MessageAccessor<Message> IMAP_ACCESSOR = new MessageAccessor<Message>() {
		@Override
		public String getMessagePath(Message message) throws MessagingException {
			// The path is the server UID key from SyncKeys for IMAP or POP3 messages; any other
			// Message subclass is rejected with UnexpectedException.
			if (message instanceof IMAPMessage) {
				return SyncKeys.getImapUid((IMAPFolder) message.getFolder(), message);
			} else if (message instanceof POP3Message) {
				return SyncKeys.getPop3Uid((POP3Folder) message.getFolder(), message);
			} else {
				throw new UnexpectedException(message);
			}
		}

		@Override
		public String getAutoSubmittedHeader(Message message) throws MessagingException {
			return MailUtils.getHeaderValue(message, "Auto-Submitted");
		}

		@Override
		public List<String> getRecipients(Message message) throws MessagingException {
			// Assumes every recipient is an InternetAddress; the cast below fails for any other
			// Address type. An empty array gives a new empty list.
			Address[] addresses = AppUtils.getAllRecipients(message);
			if (AndroidUtils.isEmptyArray(addresses)) {
				return AndroidUtils.newArrayList();
			}
			List<String> recipients = AndroidUtils.newArrayList();
			for (Address address : addresses) {
				recipients.add(((InternetAddress) address).toUnicodeString());
			}
			return recipients;
		}

		@Override
		public String getSender(Message message) throws MessagingException {
			// getFrom returns null when there is no From header; both null and an empty array
			// yield null, otherwise only the first address is used.
			Address[] froms = message.getFrom();
			if (froms == null) {
				return null;
			}
			if (froms.length == 0) {
				return null;
			}
			return ((InternetAddress) froms[0]).toUnicodeString();
		}

		@Override
		public String getSubject(Message message) throws MessagingException {
			return message.getSubject();
		}

		@Override
		public boolean isSeen(Message message) throws MessagingException {
			return message.isSet(Flags.Flag.SEEN);
		}
	};

	public static final MessageAccessor<MessageRecord> POC_ACCESSOR = new MessageAccessor<MessageRecord>() {
		@Override
		public boolean isSeen(MessageRecord message) throws MessagingException {
			return message.seen;
		}

		@Override
		public String getSubject(MessageRecord message) throws MessagingException {
			return message.subject;
		}

		@Override
		public String getSender(MessageRecord message) throws MessagingException {
			// The first stored From string is parsed; a value InternetAddress rejects gives null
			// rather than an exception.
			String[] froms = message.fromAddresses;
			if (froms == null) {
				return null;
			}
			if (froms.length == 0) {
				return null;
			}
			try {
				return new InternetAddress(froms[0]).toUnicodeString();
			} catch (AddressException e) {
				return null;
			}
		}

		@Override
		public List<String> getRecipients(MessageRecord message) throws MessagingException {
			// To, Cc and Bcc are merged in that order before conversion, so unparsable entries
			// drop out and the result can be shorter than the three lists combined.
			List<String> source = AndroidUtils.newArrayList();
			AppUtils.addAllItems(source, message.toAddresses);
			AppUtils.addAllItems(source, message.ccAddresses);
			AppUtils.addAllItems(source, message.bccAddresses);
			return toUnicodeAddressList(source);
		}

		@Override
		public String getAutoSubmittedHeader(MessageRecord message) throws MessagingException {
			// The record's ruleName field is returned as the auto-submitted value; RulesEngine
			// skips auto-responses when it is non-empty.
			return message.ruleName;
		}

		@Override
		public String getMessagePath(MessageRecord message) throws MessagingException {
			return SyncKeys.getKey(message);
		}
	};

	/**
	 * Raw-typed entry point to convertAddresses; its elements are read as String, so any other
	 * element type fails with ClassCastException.
	 */
	static List toUnicodeAddressList(List source) {
		return convertAddresses(source);
	}

	/**
	 * Keeps input order and skips each address InternetAddress cannot parse; for example, one
	 * valid and one malformed address yield a single entry.
	 */
	private static List<String> convertAddresses(List<String> addresses) {
		List<String> result = AndroidUtils.newArrayList();
		for (String item : addresses) {
			try {
				result.add(new InternetAddress(item).toUnicodeString());
			} catch (AddressException e) {
				/* ignored */
			}
		}
		return result;
	}

	public static final MessageAccessor<Response> POP3_ACCESSOR = new MessageAccessor<Response>() {
		// A header may hold several comma-separated addresses, which InternetAddress.parse splits;
		// an empty header adds nothing, and a parse failure is traced and adds nothing for that
		// header.
		private void addAddresses(List<String> recipients, MessageProperties properties, String headerName) {
			String header = properties.getValue(headerName);
			if (AndroidUtils.isEmptyString(header)) {
				return;
			}

			InternetAddress[] addresses;
			try {
				addresses = InternetAddress.parse(header);
			} catch (AddressException e) {
				Track.it(e);
				return;
			}

			for (InternetAddress address : addresses) {
				recipients.add(address.toUnicodeString());
			}
		}

		// Null-safe path from a response to its properties: a null response or a missing propStat
		// both give null, which the getters treat as no data.
		private MessageProperties getMessageProperties(Response message) {
			if (message == null) {
				return null;
			}
			PropStat propStat = message.propStat;
			if (propStat == null) {
				return null;
			}
			return propStat.properties;
		}

		@Override
		public boolean isSeen(Response message) throws MessagingException {
			throw new NotSupportedException();
		}

		@Override
		public String getSubject(Response message) throws MessagingException {
			MessageProperties properties = getMessageProperties(message);
			if (properties == null) {
				return null;
			}
			return properties.getSubject();
		}

		@Override
		public String getSender(Response message) throws MessagingException {
			MessageProperties properties = getMessageProperties(message);
			if (properties == null) {
				return null;
			}
			// The raw from property is returned unparsed, unlike getRecipients, which splits and
			// normalizes the same header.
			return properties.getValue("from");
		}

		@Override
		public List<String> getRecipients(Response message) throws MessagingException {
			List<String> recipients = AndroidUtils.newArrayList();
			MessageProperties properties = getMessageProperties(message);
			if (properties == null) {
				return recipients;
			}
			// Collects from, to and cc in that order; a response with no properties gives an empty
			// list rather than null.
			addAddresses(recipients, properties, "from");
			addAddresses(recipients, properties, "to");
			addAddresses(recipients, properties, "cc");
			return recipients;
		}

		@Override
		public String getAutoSubmittedHeader(Response message) throws MessagingException {
			return null;
		}

		@Override
		public String getMessagePath(Response message) throws MessagingException {
			throw new NotSupportedException();
		}
	};

	public static final MessageAccessor<IItem> EWS_ACCESSOR = new MessageAccessor<IItem>() {
		@Override
		public boolean isSeen(IItem message) throws MessagingException {
			throw new NotSupportedException();
		}

		@Override
		public String getSubject(IItem message) throws MessagingException {
			try {
				return message.getSubject();
			} catch (ServiceLocalException e) {
				// ServiceLocalException is rewrapped, keeping it as the cause, so callers only
				// handle MessagingException.
				throw new MessagingException(e.getMessage(), e);
			}
		}

		@Override
		public String getSender(IItem message) throws MessagingException {
			try {
				// Assumes the item is an IEmailMessage; only the first from-address is used.
				return AndroidUtils.firstElement(EwsHelper.getFromAddresses((IEmailMessage) message));
			} catch (ServiceLocalException e) {
				throw new MessagingException(e.getMessage(), e);
			}
		}

		@Override
		public List<String> getRecipients(IItem message) throws MessagingException {
			try {
				// Only To and Cc are gathered, then normalized and filtered through
				// convertAddresses like the record accessor.
				IEmailMessage emailMessage = (IEmailMessage) message;
				List<String> result = AndroidUtils.newArrayList();
				AppUtils.addAllItems(result, EwsHelper.getToAddresses(emailMessage));
				AppUtils.addAllItems(result, EwsHelper.getCcAddresses(emailMessage));
				return toUnicodeAddressList(result);
			} catch (ServiceLocalException e) {
				throw new MessagingException(e.getMessage(), e);
			}
		}

		@Override
		public String getAutoSubmittedHeader(IItem message) throws MessagingException {
			return null;
		}

		@Override
		public String getMessagePath(IItem message) throws MessagingException {
			throw new NotSupportedException();
		}
	};
}
