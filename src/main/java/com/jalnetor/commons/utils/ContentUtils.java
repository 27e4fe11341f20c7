package com.jalnetor.commons.utils;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ContentUtils {
	public static ContentResolver getContentResolver() {
		return UriUtils.getContentResolver();
	}

	public static InputStream openInputStream(Uri uri) throws FileNotFoundException {
		return UriUtils.openInputStream(uri);
	}
}
