package com.elmelia.mail;

/**
 * Login templates: "{email}" stands for the whole address and "{local-part}" for the part before
 * the '@'.
 */
public class MailAddressUtil {
	public static final String EMAIL = "{email}";
	public static final String LOCAL_PART = "{local-part}";

	private static String localPart(String email) {
		int at = email.indexOf('@');
		return at == -1 ? email : email.substring(0, at);
	}

	/**
	 * Fills the template with the address; a null template or address gives null.
	 */
	public static String applyLoginTemplate(String template, String email) {
		if (template == null || email == null) {
			return null;
		}
		return template.replace(EMAIL, email).replace(LOCAL_PART, localPart(email));
	}

	public static String formatUserName(String template, String email) {
		return applyLoginTemplate(template, email);
	}

	/**
	 * The template that gives this user name for the address, or null when the user name is not
	 * derived from the address (it is then kept as entered).
	 */
	public static String getLoginTemplate(String email, String username) {
		if (email == null || username == null) {
			return null;
		}
		if (username.equalsIgnoreCase(email)) {
			return EMAIL;
		}
		if (username.equalsIgnoreCase(localPart(email))) {
			return LOCAL_PART;
		}
		return null;
	}
}
