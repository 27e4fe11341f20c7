/*
 * Prepends ServerConfig.BASE_URL to the given URL by plain concatenation, without adding a
 * separator.
 */
package com.elmelia;

import app.bugreport.ServerConfig;

public class UriPrefixes {
	public static String addPrefix(String url) {
		return ServerConfig.BASE_URL + url;
	}
}
