/*
 * HttpGet that logs its creation, each URI change and each header added, all through
 * HttpRequestFactory's debug gate.
 */
package com.jalnetor.clouds.utils.http;

import java.net.URI;

import my.apache.http.Header;
import my.apache.http.client.methods.HttpGet;

public class TrackedHttpGet extends HttpGet {

	public TrackedHttpGet() {
		HttpRequestFactory.logDebug("HTTP GET");
	}

	@Override
	public void addHeader(Header header) {
		// Logs after delegating, so the header is already on the request when it is written out.
		super.addHeader(header);
		HttpRequestFactory.logHeader(header);
	}

	@Override
	public void setURI(URI uri) {
		super.setURI(uri);
		HttpRequestFactory.logDebug("HTTP GET setURI: %s", uri);
	}

	public TrackedHttpGet(String url) {
		super(url);
		HttpRequestFactory.logDebug("HTTP GET %s", url);
	}

	@Override
	public void addHeader(String name, String value) {
		super.addHeader(name, value);
		HttpRequestFactory.logHeaderValue(name, value);
	}
}
