/*
 * Null-tolerant helpers for MIME content types: a malformed value parses to null, and a missing
 * type or charset yields null.
 */
package com.elmelia.utils;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

public class ContentTypes {

	public static String getCharset(ContentType contentType) {
		if (contentType == null) {
			return null;
		}

		return contentType.getParameter("charset");
	}

	public static ContentType parseContentType(String value) {
		try {
			return new ContentType(value);
		} catch (ParseException e) {
			return null;
		}
	}

}
