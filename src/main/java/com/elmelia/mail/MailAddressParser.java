package com.elmelia.mail;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class MailAddressParser {
	/**
	 * The bare address of what the user typed, without a personal name or surrounding spaces.
	 */
	public static String normalize(String raw) throws AddressException {
		if (raw == null) {
			return null;
		}
		InternetAddress address = new InternetAddress(raw.trim());
		return address.getAddress();
	}
}
