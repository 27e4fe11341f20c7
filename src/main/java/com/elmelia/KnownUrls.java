package com.elmelia;

/**
 * Both methods put the same host in front of the path, so the path should start with "/".
 */
public class KnownUrls {
	public static String getUrl(String path) {
		return "http://app-backend.example" + path;
	}

	public static String getEmlUrl(String path) {
		return "http://app-backend.example" + path;
	}
}
