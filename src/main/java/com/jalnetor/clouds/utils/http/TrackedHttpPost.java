/*
 * HttpPost that logs its creation, each URI change and each header added, all through
 * HttpRequestFactory's debug gate.
 */
package com.jalnetor.clouds.utils.http;

import java.net.URI;

import my.apache.http.Header;
import my.apache.http.client.methods.HttpPost;

public class TrackedHttpPost extends HttpPost {

	public TrackedHttpPost() {
		HttpRequestFactory.logDebug("HTTP POST");
	}

	@Override
	public void addHeader(Header header) {
		// Both addHeader overloads log after the base call; setHeader is not overridden here, so
		// headers set that way are not logged.
		super.addHeader(header);
		HttpRequestFactory.logHeader(header);
	}

	@Override
	public void setURI(URI uri) {
		super.setURI(uri);
		HttpRequestFactory.logDebug("HTTP POST setURI: %s", uri);
	}

	public TrackedHttpPost(String url) {
		super(url);
		HttpRequestFactory.logDebug("HTTP POST %s", url);
	}

	@Override
	public void addHeader(String name, String value) {
		super.addHeader(name, value);
		HttpRequestFactory.logHeaderValue(name, value);
	}
}
