package com.elmelia.mail;

public class LoginTemplates {
	public static String fromUsername(String email, String username) {
		return MailAddressUtil.getLoginTemplate(email, username);
	}

	public static String build(String email, String username) {
		return MailAddressUtil.getLoginTemplate(email, username);
	}
}
