package com.jalnetor.commons;

import android.net.Uri;

/**
 * A parsed mailto: link (see MailtoUri).
 */
public class MailtoInfo extends MailtoUri {

	public static MailtoInfo parse(Uri uri) {
		MailtoInfo m = new MailtoInfo();
		m.fill(uri);
		return m;
	}
}
