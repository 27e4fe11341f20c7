package com.jalnetor.commons.utils;

import android.webkit.MimeTypeMap;

public class TextNormalizer {
	/**
	 * The file extension of a MIME type: "text/calendar" gives "ics". Null when the type has none.
	 */
	public static String normalize(String s) {
		return MimeTypeMap.getSingleton().getExtensionFromMimeType(s);
	}
}
