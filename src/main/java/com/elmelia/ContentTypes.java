/*
 * Reformats a content type string by parsing it with JavaMail's ContentType and printing it back;
 * input that fails to parse is returned unchanged.
 */
package com.elmelia;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimePart;
import javax.mail.internet.ParseException;

public class ContentTypes {

	public static String normalizeContentType(MimePart mp, String contentType) {
		ContentType contentTypeO = null;
		try {
			contentTypeO = new ContentType(contentType);
		} catch (ParseException e) {
			return contentType;
		}

		return contentTypeO.toString();
	}

}
