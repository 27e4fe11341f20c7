package com.elmelia.mail;

/**
 * The protocol name an account's address is stored under (see MailUtils.encodeText).
 */
public class MailAccounts {
	public static String encodeText(String email) {
		return MailUtils.encodeText(email);
	}
}
