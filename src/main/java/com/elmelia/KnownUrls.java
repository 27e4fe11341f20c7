package com.elmelia;

/**
 * Both methods put the same host in front of the path, so the path should start with "/".
 */
public class KnownUrls {
	/**
	 * The backend's address (for example "http://127.0.0.1:8123" for the stand-in); both methods
	 * put it in front of the path.
	 */
	public static String baseAddress = "http://app-backend.example";

	public static String getUrl(String path) {
		return baseAddress + path;
	}

	public static String getEmlUrl(String path) {
		return baseAddress + path;
	}
}
