/*
 * Parses, normalizes, compares and filters email address strings with JavaMail's InternetAddress,
 * and reads or writes a Message's address headers as comma-joined strings. Writers turn a null or
 * empty address array into a skipped add or a removed header, and Reply-To reading falls back to
 * From and then Sender. Comparisons use the bare address part, lowercased, so display names and
 * case do not make two entries differ.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.commons.Listeners;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.Message;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MessageAddressUtils {
	private static final boolean STRICT_MODE = false;
	private static final boolean LENIENT_MODE = true;

	public static void addFromHeader(Message message, String[] addresses) throws MessagingException {
		addHeader(message, "From", addresses);
	}

	/**
	 * Nothing is added for a null or empty array. Otherwise all addresses go into one comma-joined
	 * header, added next to any existing header of that name.
	 */
	private static void addHeader(Message message, String headerName, String[] addresses) throws MessagingException {
		if (addresses == null || addresses.length == 0) {
			return;
		}

		String s = MessageAddressUtils.joinAddresses(addresses);
		message.addHeader(headerName, s);
	}

	public static void addRecipients(Message message, RecipientType recipientType, String[] addresses) throws MessagingException {
		String headerName = headerName(recipientType);
		addHeader(message, headerName, addresses);
	}

	/**
	 * Keeps order and drops nulls from both arrays, e.g. {null, x} and (null, y) give {x, y}. It
	 * returns null, not an empty array, when nothing is left.
	 */
	public static String[] concatNonNull(String[] items1, String... items2) {
		List<String> out = AppUtils.newArrayList();

		if (items1 != null) {
			for (String s : items1) {
				if (s != null) {
					out.add(s);
				}
			}
		}

		for (String s : items2) {
			if (s != null) {
				out.add(s);
			}
		}

		if (out.size() == 0) {
			return null;
		}

		return ArrayUtils2.toStringArray(out);
	}

	public static Map<String, Integer> countDomains(List<String> options) {
		Map<String, Integer> domainCount = AppUtils.newHashMap();

		for (String option : options) {
			String email = getEmailAddress(option);

			if (AppUtils.isEmptyString(email)) {
				continue;
			}

			String domain = getDomain(email);

			if (AppUtils.isEmptyString(domain)) {
				continue;
			}

			com.elmelia.utils.AppUtils.incrementCount(domainCount, domain);
		}

		return domainCount;
	}

	/**
	 * Null or blank input gives null; any other input must parse as one address or
	 * AddressException is thrown.
	 */
	public static String normalizeAddress(String address) throws javax.mail.internet.AddressException, UnsupportedEncodingException {
		if (address == null) {
			return null;
		}

		if (address.trim().equals("")) {
			return null;
		}

		InternetAddress internetAddress = new InternetAddress(address);
		return formatAddress(internetAddress);
	}

	public static String formatAddress(InternetAddress address) throws AddressException, UnsupportedEncodingException {
		// Rebuilding from the address and personal name has JavaMail encode and quote the name
		// afresh, so toString gives a uniformly formatted value. A name that cannot be encoded
		// throws UnsupportedEncodingException.
		InternetAddress addressUtf8 = new InternetAddress(address.getAddress(), address.getPersonal());
		return addressUtf8.toString();
	}

	public static String[] normalizeAddresses(String[] addresses) throws javax.mail.internet.AddressException, UnsupportedEncodingException {
		if (addresses == null) {
			return null;
		}

		// The result has the same length as the input, with blank entries becoming null in their
		// slots. The first unparsable entry aborts the whole call.
		String[] normalizedAddresses = new String[addresses.length];

		for (int i = 0; i < addresses.length; i++) {
			normalizedAddresses[i] = normalizeAddress(addresses[i]);
		}

		return normalizedAddresses;
	}

	public static String getEmailAddress(String address) {
		if (address == null) {
			return null;
		}

		try {
			// Parse failures become null instead of an exception, which lets countDomains and
			// extractEmail callers skip bad entries.
			InternetAddress internetAddress = new InternetAddress(address);
			return internetAddress.getAddress();
		} catch (AddressException e) {
			return null;
		}
	}

	public static String[] toUnicodeAddresses(String[] addresses) {
		if (addresses == null) {
			return null;
		}

		List<String> out = AppUtils.newArrayList();

		for (String a : addresses) {
			if (a == null) {
				continue;
			}

			// One entry can hold several comma-separated addresses, so the result can be longer
			// than the input. An unparsable entry is copied unchanged, and null entries are
			// dropped.
			try {
				InternetAddress[] parsed = javax.mail.internet.InternetAddress.parse(a);

				for (InternetAddress ea : parsed) {
					String unicode = ea.toUnicodeString();
					out.add(unicode);
				}
			} catch (AddressException e) {
				out.add(a);
			}
		}

		return ArrayUtils2.toStringArray(out);
	}

	public static String getDomain(final String email) {
		// Only a split into exactly two parts yields a domain, so text without an @ gives null.
		String[] parts = StringUtils.split(email, "@");

		if (AppUtils.lengthOfObjects(parts) != 2) {
			return null;
		}

		return parts[1];
	}

	public static String[] getFromHeaders(Message message) throws MessagingException {
		String[] from = message.getHeader("From");

		// Sender is used only when From is absent, not when it is present but empty.
		if (from == null) {
			from = message.getHeader("Sender");
		}

		return from;
	}

	private static String headerName(RecipientType type) throws MessagingException {
		String headerName;

		if (type == RecipientType.TO) {
			headerName = "To";
		} else if (type == RecipientType.CC) {
			headerName = "Cc";
		} else if (type == RecipientType.BCC) {
			headerName = "Bcc";
		} else if (type == MimeMessage.RecipientType.NEWSGROUPS) {
			headerName = "Newsgroups";
		} else {
			throw new MessagingException("Invalid Recipient Type");
		}

		return headerName;
	}

	public static String[] getRecipientHeader(Message message, Message.RecipientType type) throws MessagingException {
		String headerName;

		if (type == MimeMessage.RecipientType.NEWSGROUPS) {
			headerName = "Newsgroups";

			return message.getHeader(headerName);
		}

		headerName = headerName(type);
		return message.getHeader(headerName);
	}

	public static String[] getReplyTo(Message message) throws MessagingException {
		String[] replyToValues = message.getHeader("Reply-To");

		// Unlike getFromHeaders, an empty array also triggers the fallback here.
		if (replyToValues == null || replyToValues.length == 0) {
			replyToValues = getFromHeaders(message);
		}

		return replyToValues;
	}

	public static boolean isValidAddress(String address) {
		try {
			// parse accepts a comma-separated list, so a string of several well-formed addresses
			// also counts as valid.
			InternetAddress.parse(address);

			return true;
		} catch (AddressException e) {
			return false;
		}
	}

	public static String joinAddresses(String[] list) {
		if (list == null || list.length == 0) {
			return null;
		}

		return StringUtils.joinWithoutNulls(list, ",");
	}

	public static List<String> removeAddress(List<String> addresses, String email) {
		if (AppUtils.isEmptyList(addresses)) {
			return AppUtils.newArrayList();
		}

		if (AppUtils.isEmptyString(email)) {
			return addresses;
		}

		List<String> out = AppUtils.newArrayList();

		email = email.trim();

		for (String a : addresses) {
			try {
				InternetAddress internetAddress = new InternetAddress(a);

				String address = internetAddress.getAddress();

				if (StringUtils.equalsIgnoreCase(address, email)) {
					continue;
				}
			} catch (AddressException e) {
				// unparsable entries are kept as they are
			}

			out.add(a);
		}

		return out;
	}

	public static List<String> removeDuplicateAddresses(List<String> addresses) {
		if (AppUtils.isEmptyList(addresses)) {
			return AppUtils.newArrayList();
		}

		List<String> out = AppUtils.newArrayList();

		Set<String> done = AppUtils.newHashSet();

		for (String a : addresses) {
			String email;
			try {
				InternetAddress internetAddress = new InternetAddress(a);

				email = internetAddress.getAddress();

				email = StringUtils.toLowerCase(email);
			} catch (AddressException e) {
				email = StringUtils.toLowerCase(a);
			}

			if (done.contains(email)) {
				continue;
			}

			out.add(a);

			done.add(email);
		}

		return out;
	}

	private static void setHeaderOrRemove(Message message, String headerName, String[] addresses) throws MessagingException {
		// A null from joinAddresses means there are no addresses, which clears the header instead
		// of writing an empty one.
		String value = joinAddresses(addresses);

		if (value == null) {
			message.removeHeader(headerName);
		} else {
			message.setHeader(headerName, value);
		}
	}

	public static void setFrom(Message message, String eMail) throws MessagingException {
		if (eMail == null) {
			message.removeHeader("From");
		} else {
			message.setHeader("From", eMail);
		}
	}

	public static void setReplyTo(Message message, String[] addresses) throws MessagingException {
		setHeaderOrRemove(message, "Reply-To", addresses);
	}

	public static String[] parseAddresses(String addressList) throws AddressException {
		if (addressList == null) {
			// Null input yields the shared empty array rather than null. Other input is parsed
			// strictly and rendered with decoded names by toUnicodeStrings.
			return Listeners.EMPTY_STRINGS;
		}

		InternetAddress[] addresses = InternetAddress.parse(addressList);
		return toUnicodeStrings(addresses);
	}

	private static String[] toUnicodeStrings(InternetAddress[] addresses) {
		String[] out = new String[addresses.length];

		for (int i = 0; i < addresses.length; i++) {
			out[i] = addresses[i].toUnicodeString();
		}

		return out;
	}

	public static List<InternetAddress> parseAddressList(String... addresses) throws AddressException {
		// An empty argument array returns the shared empty list, and empty strings inside it are
		// skipped.
		if (AppUtils.isEmptyArray(addresses)) {
			return AppUtils.emptyList();
		}

		List<InternetAddress> list = AppUtils.newArrayList();

		for (String s : addresses) {
			if (AppUtils.isEmptyString(s)) {
				continue;
			}

			// STRICT_MODE holds false, so parseHeader runs in its non-strict mode, and one entry
			// may add several addresses.
			InternetAddress[] parsed = InternetAddress.parseHeader(s, STRICT_MODE);

			for (InternetAddress pa : parsed) {
				list.add(pa);
			}
		}

		return list;
	}

	public static String extractEmail(String address) {
		return getEmailAddress(address);
	}
}
