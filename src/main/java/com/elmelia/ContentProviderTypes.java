/*
 * Resolves a content type for a URI by turning it into a string and looking it up in the shared
 * ContentTypeCache singleton, tracing each step under the OpenAttachment tag. getContentType2 goes
 * through lookupContentType, which returns null when no cache entry exists. getEntryByUrlOrNull2
 * returns the raw cache entry.
 */
package com.elmelia;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;

public class ContentProviderTypes {
	public static String getContentType2(Uri uri) {
		String s = AndroidUtils.toStringOrNull(uri);
		return lookupContentType(s);
	}

	private static String lookupContentType(String uri) {
		ContentTypeHolder e = getEntryByUrlOrNull2(uri);
		String contentType = null;
		if (e != null) {
			contentType = e.contentType;
		}

		trace("getContentType(%s)\n  %s", uri, contentType);
		return contentType;
	}

	public static ContentTypeHolder getEntryByUrlOrNull2(String uri) {
		ContentTypeCache c = ContentTypeCache.getInstance();
		ContentTypeHolder e = c.get(uri);

		trace("getEntryByUrlOrNull(%s)\n  %s", uri, AndroidUtils.toStringOrNull(e));

		return e;
	}

	private static void trace(String format, Object... args) {
		Track.me("OpenAttachment", "[ContentProvider] " + format, args);
	}
}
