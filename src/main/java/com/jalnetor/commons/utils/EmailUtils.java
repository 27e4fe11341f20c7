package com.jalnetor.commons.utils;

/**
 * The bare email addresses of "Name <address>" strings.
 */
public class EmailUtils {
	public static String getEmail(String address) {
		return MessageAddressUtils.getEmailAddress(address);
	}

	public static String[] getEmails(String[] addresses) {
		if (addresses == null) {
			return null;
		}
		String[] result = new String[addresses.length];
		for (int i = 0; i < addresses.length; i++) {
			result[i] = getEmail(addresses[i]);
		}
		return result;
	}
}
