/*
 * Collects static helpers for JavaMail work: reading and writing headers, parsing and formatting
 * address lists, choosing a message's date, fetching messages by number or UID, testing folder
 * type bits, and opening stores and transports. Address helpers share one pattern: parse with
 * InternetAddress, keep the raw text when parsing fails, and join the results with ", ". Store and
 * transport creation go through a MailTransportHolder, which fills a Holder and reports the
 * connection type it used; updateConnectionType then saves that type to the provider settings
 * cache when it differs.
 */
package com.elmelia.mail;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ContactMapper;
import com.elmelia.Converter;
import com.elmelia.activity.messageslist.RecipientInfo;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.models.AccountModel;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.AppUtils;

import holders.Holder;

import com.sun.mail.iap.BadCommandException;
import com.sun.mail.imap.ImapFolders;
import com.sun.mail.imap.IMAPBodyPart;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.util.LineOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class MailUtils {
	/**
	 * Drops one optional "<" at the start and ">" at the end of the whole string; e.g.
	 * "<img1@host>" becomes "img1@host", and a value without brackets is kept.
	 */
	private static final Pattern ADDRESS_PATTERN = Pattern.compile("^<?([^>]+)>?$");

	public static boolean isFolderWithChildren(Folder folder) throws MessagingException {
		// Reads type bits 4 and 8: with neither set the answer comes from listing subfolders (true
		// if any); both set gives false, only 4 gives true, only 8 gives false.
		int flags = folder.getType();
		boolean hasChildren = (flags & 4) != 0;
		boolean hasMessages = (flags & 8) != 0;
		if (hasChildren == false && hasMessages == false) {
			Folder[] subFolders = folder.list();
			return subFolders.length != 0;
		}
		if (hasChildren && hasMessages) {
			return false;
		}
		if (hasChildren) {
			return true;
		}
		return false;
	}

	public static boolean isSingleAddress(String address) {
		try {
			// True only when the text parses to exactly one address whose bare part has an "@";
			// e.g. "Ann <a@x>" is true, "a@x, b@y" false, and a parse error false.
			InternetAddress[] addresses = InternetAddress.parse(address);
			if (addresses.length != 1) {
				return false;
			}
			InternetAddress addressStruct = addresses[0];
			String bareAddress = addressStruct.getAddress();
			return bareAddress.contains("@");
		} catch (AddressException e) {
			return false;
		}
	}

	public static void noopFolder(IMAPFolder folder) throws MessagingException {
		if (folder == null) {
			return;
		}
		ImapFolders.noop(folder);
	}

	public static Transport createTransport(final ProviderSettings settings, AccountModel account) throws MessagingException {
		// The pool creates the transport into the holder; updateConnectionType runs before the
		// cast so that the connection type the pool used is saved in the settings whenever it
		// changed.
		MailTransportHolder<Transport> storeCreator = new MailTransportPool(settings.protocol);

		Holder holder = AndroidUtils.newMultiMapSecond();
		storeCreator.create(settings, account, holder);

		updateConnectionType(settings, storeCreator);
		return (Transport) holder.value;
	}

	/**
	 * Parse failures are logged through Track and give null instead of an exception.
	 */
	public static Date parseDate(String s) {
		try {
			return AppUtils.parseDate(s);
		} catch (ParseException e) {
			Track.it(e);
			return null;
		}
	}

	private static void updateConnectionType(final ProviderSettings settings, MailTransportHolder<?> storeCreator) {
		// When the type is unchanged no cache write happens; otherwise the passed settings object
		// is changed in place and then stored through ProviderSettingsCache.
		if (settings.connectionType == storeCreator.getConnectionType()) {
			return;
		}

		ProviderSettingsCache psc = DependencyLocator.getInstance3(ProviderSettingsCache.class);
		settings.connectionType = storeCreator.getConnectionType();
		psc.updateSettings(settings);
	}

	public static void setHeaderOrRemove(Message message, String headerName, String headerValue) throws MessagingException {
		// A null value removes the header instead of setting it; any non-null value replaces the
		// existing values.
		if (headerValue == null) {
			message.removeHeader(headerName);
			return;
		}

		message.setHeader(headerName, headerValue);
	}

	public static String formatBccAddresses(List<RecipientInfo> addresses) {
		// Bcc uses the encoded form of each address, while formatCcAddresses uses the Unicode
		// form; both give null for an empty list.
		return formatRecipients(ContactMapper.addressEncoded, addresses);
	}

	public static String formatBccStrings(String... bcc) {
		List<RecipientInfo> list = parseAddresses(bcc);
		return formatBccAddresses(list);
	}

	public static void addBccStrings(List<String> result, String... bcc) {
		List<RecipientInfo> list = parseAddresses(bcc);
		addRecipients(ContactMapper.addressEncoded, result, list);
	}

	private static String formatRecipients(Converter<InternetAddress, String> extractor, List<RecipientInfo> addresses) {
		List<String> list = AndroidUtils.newArrayList();
		addRecipients(extractor, list, addresses);
		// An empty result gives null rather than an empty string.
		if (AndroidUtils.isEmptyList(list)) {
			return null;
		}
		return StringUtils.join(list, ", ");
	}

	public static String formatAddressList(String... addressesText) {
		// A null array gives "" (joinAddresses gives null instead); null or empty entries are
		// skipped, parsed addresses are written in Unicode form, and an entry that fails to parse
		// is added unchanged.
		if (addressesText == null) {
			return "";
		}
		List<String> addressesUnicode = AndroidUtils.newArrayList();
		for (String addressesEncoded : addressesText) {
			if (addressesEncoded == null || addressesEncoded.equals("")) {
				continue;
			}
			try {
				InternetAddress[] addresses = InternetAddress.parse(addressesEncoded);
				for (InternetAddress address : addresses) {
					String unicodeAddress = address.toUnicodeString();
					addressesUnicode.add(unicodeAddress);
				}
			} catch (AddressException e) {
				addressesUnicode.add(addressesEncoded);
			}
		}

		return StringUtils.join(addressesUnicode, ", ");
	}

	private static void addRecipients(Converter<InternetAddress, String> extractor, List<String> addressesUnicode, List<RecipientInfo> addresses) {
		if (AndroidUtils.isEmptyList(addresses)) {
			return;
		}
		for (RecipientInfo recipient : addresses) {
			// A parsed address goes through the extractor; an entry without one, from a failed
			// parse, falls back to its raw displayName.
			InternetAddress address = recipient.address;
			if (address != null) {
				String unicodeAddress = extractor.get(address);
				addressesUnicode.add(unicodeAddress);
				continue;
			}

			String unicodeAddress = recipient.displayName;
			addressesUnicode.add(unicodeAddress);
		}
	}

	public static String formatCcAddresses(List<RecipientInfo> addresses) {
		return formatRecipients(ContactMapper.addressUnicode, addresses);
	}

	public static String formatCcStrings(String... toRaw) {
		List<RecipientInfo> list = parseAddresses(toRaw);
		return formatCcAddresses(list);
	}

	public static void writeHeaders(List<Header> headers, OutputStream os) throws IOException {
		// Copies name and value pairs in list order; writeInternetHeaders then writes them with no
		// blank line after.
		InternetHeaders iHeaders = new InternetHeaders();
		for (Header header : headers) {
			iHeaders.addHeader(header.getName(), header.getValue());
		}
		writeInternetHeaders(iHeaders, os);
	}

	public static void writeHeaderLines(InternetHeaders ih, LineOutputStream los) throws IOException {
		// Writes each header line in stored order, one writeln each, with no terminating empty
		// line.
		for (Enumeration hdrLines = ih.getAllHeaderLines(); hdrLines.hasMoreElements();) {
			los.writeln((String) hdrLines.nextElement());
		}
	}

	/*
	 * Write out headers WITHOUT trailing blank line
	 */
	public static void writeInternetHeaders(InternetHeaders headers, OutputStream os) throws IOException {
		LineOutputStream los = toLineOutputStream(os);
		MailUtils.writeHeaderLines(headers, los);
	}

	public static String getAddressText(Address address) throws AddressException {
		// The cast comes before the null test, so any non-null Address must be an InternetAddress.
		// Returns the personal name when present, otherwise the bare address.
		InternetAddress _address = (InternetAddress) address;
		if (_address == null) {
			return null;
		}
		String _return;
		_return = _address.getPersonal();
		if (_return != null) {
			return _return;
		}
		_return = _address.getAddress();
		return _return;
	}

	public static String addressToUnicodeString(Address address) throws AddressException {
		return address == null ? null : ((InternetAddress) address).toUnicodeString();
	}

	/**
	 * Works like formatAddressList, but each address is shown by getAddressText and a null array
	 * gives null; e.g. "Ann <a@x>, b@y" gives "Ann, b@y".
	 */
	public static String joinAddresses(String... addressesText) {
		if (addressesText == null) {
			return null;
		}
		List<String> addressesUnicode = new ArrayList<String>();
		for (String addressesEncoded : addressesText) {
			if (addressesEncoded == null || addressesEncoded.equals("")) {
				continue;
			}
			try {
				InternetAddress[] addresses = InternetAddress.parse(addressesEncoded);
				for (InternetAddress address : addresses) {
					String unicodeAddress = getAddressText(address);
					addressesUnicode.add(unicodeAddress);
				}
			} catch (AddressException e) {
				addressesUnicode.add(addressesEncoded);
			}
		}

		return StringUtils.join(addressesUnicode, ", ");
	}

	/**
	 * Uses the standard Folder type bits: HOLDS_FOLDERS here and HOLDS_MESSAGES in
	 * isFolderWithFlag1.
	 */
	public static boolean isFolderWithFlag2(Folder folder) throws MessagingException {
		int flags = folder.getType();

		return (flags & Folder.HOLDS_FOLDERS) != 0;
	}

	public static boolean isFolderWithFlag1(Folder folder) throws MessagingException {
		int flags = folder.getType();

		return (flags & Folder.HOLDS_MESSAGES) != 0;
	}

	public static List<RecipientInfo> parseAddresses(String... addresses) {
		// Returns a new list even when there is nothing to parse.
		List<RecipientInfo> list = AndroidUtils.newArrayList();

		if (AndroidUtils.isEmptyArray(addresses)) {
			return list;
		}

		for (String address : addresses) {
			if (AndroidUtils.isEmptyString(address)) {
				continue;
			}

			try {
				InternetAddress[] iAddresses = InternetAddress.parse(address);
				for (InternetAddress iAddress : iAddresses) {
					RecipientInfo r = new RecipientInfo();
					// displayName holds the whole input entry, so "a@x, b@y" yields two
					// RecipientInfo, both with displayName "a@x, b@y" and each with its own parsed
					// address.
					r.displayName = address;
					r.address = iAddress;
					list.add(r);
				}
			} catch (AddressException e) {
				// On a parse failure one entry is added without an address, which addRecipients
				// renders from displayName.
				RecipientInfo r = new RecipientInfo();
				r.displayName = address;
				list.add(r);
			}
		}

		return list;
	}

	public static InternetHeaders parseHeaders(String text) throws MessagingException {
		InputStream is = AppUtils.toInputStream(text);
		// The stream is closed on every path; an IOException from close is rethrown unchecked and
		// replaces any exception thrown while parsing.
		try {
			return new InternetHeaders(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static String truncateText(String text) {
		// Texts longer than 100 characters keep their first 99 and gain "...", e.g. 150 characters
		// become 102; texts of 100 or fewer stay as they are.
		if (AndroidUtils.lengthOfSequence(text) > 100) {
			text = text.substring(0, 99) + "...";
		}
		return text;
	}

	/**
	 * Only the first address of a list counts; e.g. "Ann <a@x>, b@y" gives "a@x". Null,
	 * unparseable or empty input gives null; extractAddressOrThrow differs only by letting
	 * AddressException escape.
	 */
	public static String extractAddress(String addressText) {
		if (addressText == null) {
			return null;
		}
		InternetAddress[] addresses;
		try {
			addresses = InternetAddress.parse(addressText);
		} catch (AddressException e) {
			return null;
		}
		if (addresses.length == 0) {
			return null;
		}
		return addresses[0].getAddress();
	}

	public static String extractAddressOrThrow(String addressText) throws AddressException {
		if (addressText == null) {
			return null;
		}
		InternetAddress[] addresses = InternetAddress.parse(addressText);
		if (addresses.length == 0) {
			return null;
		}
		return addresses[0].getAddress();
	}

	public static String extractAddressSafe(String text) {
		try {
			return extractAddressOrThrow(text);
		} catch (AddressException e) {
			return null;
		}
	}

	public static String getContentId(Part part) throws MessagingException {

		String[] idHeaders = null;
		String contentId = null; 
		
		
		// An IMAP part's own getContentID is tried first; when that is null, or for other part
		// types, the first Content-Id header is used, and a missing header gives null.
		if (part instanceof IMAPBodyPart) { 
			MimeBodyPart imapPart = (MimeBodyPart)part; 
			contentId = imapPart.getContentID();
		} 
		
		if (contentId == null) {
			idHeaders = part.getHeader("Content-Id");
			if (idHeaders == null || idHeaders.length == 0) {
				return null;
			}
			contentId = idHeaders[0];
		}

		contentId = ADDRESS_PATTERN.matcher(contentId).replaceAll("$1");
		return contentId;
	}

	private static Date firstNonNullDate(Date sentDate, Date receivedDate, Date receivedHeaderDate) {
		// Priority is receivedDate, then the latest Received header date, then sentDate; the
		// result is null only when all three are null.
		return receivedDate == null ? (receivedHeaderDate != null ? receivedHeaderDate : sentDate)
				: receivedDate;
	}

	/**
	 * A parseable X-ElmeLia-Date header overrides all other dates. If it does not parse, the
	 * error is logged and the normal order applies.
	 */
	public static Date getMessageDate(Message m) throws MessagingException {
		// All three dates are read before the override header is checked, so the message is
		// queried for them even when the override wins.
		Date sentDate = m.getSentDate();
		Date receivedDate = m.getReceivedDate();
		Date headerDate = getReceivedHeaderDate(m);

		final String elmeliaHeader = "X-ElmeLia-Date";
		String elmeliaAllegedDate = MailUtils.getHeaderValue(m, elmeliaHeader);

		if(elmeliaAllegedDate != null) {
			try {
				return AppUtils.parseDate(elmeliaAllegedDate);
			} catch (ParseException e) {
				Track.it(e);
			}
		}

		return firstNonNullDate(sentDate, receivedDate, headerDate);
	}

	/**
	 * Вернуть самое позднее время из заголовков Received. Если таких заголовков нет, вернуть null.
	 */

	public static Date getReceivedHeaderDate(Message m) throws MessagingException {
		if (m == null)
			throw new InvalidArgumentException("message");

		String[] receivedHeaders = m.getHeader("Received");
		if (receivedHeaders == null)
			return null;

		Date latest = null;
		Date local = null;

		// Headers whose date cannot be parsed are skipped, so a message with Received headers but
		// no parseable date still gives null.
		for (String receivedHeader : receivedHeaders) {
			local = MailUtils.parseReceivedDate(receivedHeader);
			if (local == null) {
				continue;
			}

			if (latest == null) {
				latest = local;
			}
			// The first parsed date seeds latest; later ones replace it only when strictly later.
			if (local.after(latest)) {
				latest = local;
			}
		}

		return latest;

	}

	/**
	 * Only the first value of a repeated header is returned; getHeaderJoined returns all of them.
	 */
	public static String getHeaderValue(Message message, String headerName) throws MessagingException {
		String[] headers = message.getHeader(headerName);
		if (headers == null) {
			return null;
		}
		return headers[0];
	}

	public static String getPartHeaderValue(Part message, String headerName) throws MessagingException {
		String[] headers = message.getHeader(headerName);
		if (headers == null) {
			return null;
		}
		return headers[0];
	}

	public static String getInternetHeaderValue(InternetHeaders headers, String headerName) throws MessagingException {
		String[] headers2 = headers.getHeader(headerName);
		if (headers2 == null) {
			return null;
		}
		return headers2[0];
	}

	public static Folder getFolderByName(Store store, String folderName) throws MessagingException {
		// The name is wrapped in a URLName, so the store resolves it through its URLName overload
		// of getFolder.
		return store.getFolder(new URLName(folderName));
	}

	public static Folder[] listAllFolders(Store store) throws MessagingException {
		Folder defFolder = store.getDefaultFolder();
		// The "*" pattern matches folders at every level below the default folder, not only its
		// direct children.
		return defFolder.list("*");
	}

	public static String getHeaderWithDefault(Message message, String name, String defaultValue) throws MessagingException {
		// MimeMessage.getHeader(name, delimiter) joins all values of the header with the second
		// argument, so defaultValue is used as that separator, and an absent header gives null. A
		// Message that is not a MimeMessage throws ClassCastException.
		MimeMessage m = (MimeMessage) message;
		return m.getHeader(name, defaultValue);
	}

	private static LineOutputStream toLineOutputStream(OutputStream os) {
		// Reuses the stream when it already is a LineOutputStream, so no second wrapper is stacked
		// on it.
		LineOutputStream los = null;
		if (os instanceof LineOutputStream) {
			los = (LineOutputStream) os;
		} else {
			los = new LineOutputStream(os);
		}
		return los;
	}

	public static Message[] getMessageRange(final Folder folder, int start, int count) throws MessagingException {
		// start is zero-based while JavaMail message numbers start at 1; e.g. start 10 and count 3
		// fetch messages 11, 12 and 13.
		Message[] _return = new Message[count];
		for (int i = 0; i < count; i++) {
			Message m = folder.getMessage(start + i + 1);
			_return[i] = m;
		}
		return _return;
	}

	public static Message[] getMessagesByUids(IMAPFolder folder, long[] uids) throws MessagingException {
		try {
			return folder.getMessagesByUID(uids);
		} catch (MessagingException e) {
			// When a BadCommandException is in the cause chain, the error is rethrown with the
			// host and requested UIDs added; other failures are rethrown as they are.
			if(ThrowableUtils.hasCauseOfType(e, BadCommandException.class)) {
				String message = String.format("host = %s, uids = %s", ImapFolders.getHost(folder), StringUtils.join(uids, ","));
				throw new MessagingException(message, e);
			}
			throw e;
		}
	}

	/**
	 * The combined, test and other special protocols run on the local session.
	 */
	public static boolean toFlag(String protocol) {
		return com.elmelia.ProtocolNames.isSpecial(protocol);
	}

	public static String encodeText(String text) {
		if (text == null) {
			return null;
		}

		// The account settings service maps the address; getProtocol, protocolOf and
		// FolderUtils.isSyncableFolder use its result as the account's protocol.
		text = AppUtils.getAccountSettingsService().encode(text);
		return text;
	}

	public static Date parseReceivedDate(String receivedHeader) {
		// Unfolding first joins continuation lines, so a date folded onto its own line is still
		// found. The date is the trimmed text after the last ";", e.g. "from a by b; <date>" gives
		// "<date>", and a header without ";" gives null.
		String unfolded = MimeUtility.unfold(receivedHeader);
		int index = unfolded.lastIndexOf(";");
		if (index == -1) {
			return null;
		}
		index++;
		String datePart = unfolded.substring(index).trim();
		return parseDate(datePart);
	}

	public static Store createStore(final ProviderSettings settings, AccountModel account) throws MessagingException {
		// Same flow as createTransport, with ImapStoreChecker as the creator and a Store as the
		// result.
		MailTransportHolder<Store> storeCreator = new ImapStoreChecker(settings.protocol);

		Holder holder = AndroidUtils.newMultiMapSecond();
		storeCreator.create(settings, account, holder);

		updateConnectionType(settings, storeCreator);

		return (Store) holder.value;
	}

	/**
	 * The protocol of the account with that address.
	 */
	public static String getProtocol(String email) {
		return encodeText(email);
	}

	public static String protocolOf(String email) {
		return encodeText(email);
	}

	public static String getHeader(Message message, String headerName) throws MessagingException {
		return getHeaderValue(message, headerName);
	}

	/**
	 * All values of the header joined with the delimiter; an absent header gives null.
	 */
	public static String getHeaderJoined(Message message, String headerName, String delimiter) throws MessagingException {
		String[] values = message.getHeader(headerName);
		if (values == null) {
			return null;
		}
		return String.join(delimiter, values);
	}

	/**
	 * Same output as writeInternetHeaders, with no trailing blank line.
	 */
	public static void writeTo(InternetHeaders headers, OutputStream os) throws IOException {
		writeInternetHeaders(headers, os);
	}
}
