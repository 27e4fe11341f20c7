/*
 * Splits an address at its '@' and classifies accounts as AOL, Gmail or Microsoft. It compares the
 * domain against fixed names, and for AOL it checks the IMAP host first.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.pub.commons.utils.StringUtils;

public class EmailAddressUtils {
	public static String getDomain(String email) {
		if (email == null) {
			return null;
		}

		// The first '@' splits the address, so "a@b@c" gives "b@c"; an address without '@' gives
		// null.
		int p = email.indexOf('@');
		if (p == -1) {
			return null;
		}

		return email.substring(p + 1);
	}

	public static String getLocalPart(String email) {
		// email must be non-null. The text before the first '@' is returned, or the whole string
		// when there is no '@'.
		String[] parts = email.split("@");
		return parts[0];
	}

	public static boolean isAolAccount(String accountName, String host) {
		if (StringUtils.equalsIgnoreCase(host, "imap.aol.com")
				|| StringUtils.equalsIgnoreCase(host, "imap.aim.com")) {
			return true;
		}

		String domain = getDomain(accountName);
		if (StringUtils.equalsIgnoreCase(domain, "aol.com")
				|| StringUtils.equalsIgnoreCase(domain, "aim.com")) {
			return true;
		}

		return false;
	}

	public static boolean isGmailAccount(String accountName) {
		String domain = getDomain(accountName);
		if (StringUtils.equalsIgnoreCase(domain, "gmail.com")
				|| StringUtils.equalsIgnoreCase(domain, "googlemail.com")
				|| StringUtils.equalsIgnoreCase(domain, "googlewave.com")) {
			return true;
		}

		return false;
	}

	public static boolean isMicrosoftAccount(String accountName) {
		String domain = getDomain(accountName);
		if (domain == null) {
			return false;
		}
		domain = domain.toLowerCase();

		// Prefix match on the lowercased domain, so "Hotmail.co.uk" counts and "outlook.com" does
		// not.
		return ( //
		domain.startsWith("live.")
				|| domain.startsWith("msn.")
				|| domain.startsWith("windowslive.")
				|| domain.startsWith("hotmail.")
				);
	}
}
