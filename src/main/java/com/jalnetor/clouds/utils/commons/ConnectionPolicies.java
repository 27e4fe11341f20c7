package com.jalnetor.clouds.utils.commons;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Mime types of the extensions the platform's table may not know.
 */
public class ConnectionPolicies {
	private static final ConnectionPolicies instance = new ConnectionPolicies();

	private final Map<String, String> types = new HashMap<String, String>();

	private ConnectionPolicies() {
		types.put("eml", "message/rfc822");
		types.put("ics", "text/calendar");
		types.put("vcs", "text/x-vcalendar");
		types.put("vcf", "text/x-vcard");
		types.put("msg", "application/vnd.ms-outlook");
		types.put("p7m", "application/pkcs7-mime");
		types.put("p7s", "application/pkcs7-signature");
		types.put("asc", "application/pgp-encrypted");
		types.put("pgp", "application/pgp-encrypted");
		types.put("mbox", "application/mbox");
	}

	public static ConnectionPolicies getInstance() {
		return instance;
	}

	public String getMimeTypeForExtension(String extension) {
		return extension == null ? null : types.get(extension.toLowerCase(Locale.US));
	}
}
