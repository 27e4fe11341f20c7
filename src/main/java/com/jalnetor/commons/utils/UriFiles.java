package com.jalnetor.commons.utils;

import android.net.Uri;

public class UriFiles {

	/**
	 * The parts of the uri a local copy's file name is made from (see UriUtils.parse).
	 */
	public static Account toFileKey(Uri uri) {
		UriParts parts = UriUtils.parse(uri);
		Account key = new Account();
		key.first = parts.first;
		key.second = parts.second;
		return key;
	}
}
