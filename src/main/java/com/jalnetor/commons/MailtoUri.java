package com.jalnetor.commons;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a mailto: uri (RFC 6068): the addresses before '?' and in to=, cc= and bcc=, and
 * the subject= and body= fields. Missing fields stay null (lists stay empty).
 */
public class MailtoUri {
	public List<String> to = new ArrayList<String>();
	public List<String> cc = new ArrayList<String>();
	public List<String> bcc = new ArrayList<String>();
	public String subject;
	public String body;

	public static MailtoUri parse(Uri uri) {
		MailtoUri m = new MailtoUri();
		m.fill(uri);
		return m;
	}

	protected void fill(Uri uri) {
		String ssp = uri.getEncodedSchemeSpecificPart();
		if (ssp == null) {
			return;
		}
		String query = null;
		int q = ssp.indexOf('?');
		if (q >= 0) {
			query = ssp.substring(q + 1);
			ssp = ssp.substring(0, q);
		}
		addAddresses(to, ssp);
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String name = Uri.decode(pair.substring(0, eq)).toLowerCase();
			String value = pair.substring(eq + 1);
			if (name.equals("to")) {
				addAddresses(to, value);
			} else if (name.equals("cc")) {
				addAddresses(cc, value);
			} else if (name.equals("bcc")) {
				addAddresses(bcc, value);
			} else if (name.equals("subject")) {
				subject = Uri.decode(value);
			} else if (name.equals("body")) {
				body = Uri.decode(value);
			}
		}
	}

	private static void addAddresses(List<String> list, String encoded) {
		for (String a : Uri.decode(encoded).split(",")) {
			a = a.trim();
			if (a.length() > 0) {
				list.add(a);
			}
		}
	}
}
