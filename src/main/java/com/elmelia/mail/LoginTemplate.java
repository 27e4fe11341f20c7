package com.elmelia.mail;

public class LoginTemplate {
	public static String getTemplate(String email, String username) {
		return MailAddressUtil.getLoginTemplate(email, username);
	}
}
