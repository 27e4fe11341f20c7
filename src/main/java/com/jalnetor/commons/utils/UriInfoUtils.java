package com.jalnetor.commons.utils;

import android.net.Uri;

public class UriInfoUtils {
	public static UriInfo getInfo(Uri uri) {
		return UriUtils.getInfo(uri);
	}
}
