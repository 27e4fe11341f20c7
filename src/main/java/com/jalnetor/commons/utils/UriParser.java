package com.jalnetor.commons.utils;

import android.net.Uri;

public class UriParser {
	public static UriInfo parse(Uri uri) {
		return UriUtils.getInfo(uri);
	}
}
