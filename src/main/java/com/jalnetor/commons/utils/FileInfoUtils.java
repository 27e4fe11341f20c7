package com.jalnetor.commons.utils;

import android.net.Uri;

public class FileInfoUtils {
	public static FileInfo getInfo(Uri uri) {
		return UriUtils.getInfo(uri);
	}

	public static String getMimeType(String fileName) {
		return UriUtils.getMimeType(fileName);
	}
}
