package com.elmelia;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens URLs over HTTP(S), following redirects; an error status throws.
 */
public class HttpUtility implements IHttpUtility {
	@Override
	public InputStream getUrlStream(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(true);
		int status = c.getResponseCode();
		if (status >= 400) {
			c.disconnect();
			throw new java.io.IOException("HTTP status " + status + " for " + url);
		}
		return c.getInputStream();
	}
}
