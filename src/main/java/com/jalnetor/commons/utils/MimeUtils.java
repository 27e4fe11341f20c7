package com.jalnetor.commons.utils;

public class MimeUtils {
	/**
	 * By the file name's extension; null when unknown.
	 */
	public static String getMimeType(String fileName) {
		return UriUtils.getMimeType(fileName);
	}
}
