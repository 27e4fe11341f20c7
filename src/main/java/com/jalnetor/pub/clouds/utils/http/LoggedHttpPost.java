/*
 * A POST request that logs its URL when created and logs each header after it is added;
 * HttpFactory.log drops the output once tracking is turned off.
 */
package com.jalnetor.pub.clouds.utils.http;

import my.apache.http.Header;
import my.apache.http.client.methods.HttpPost;

public class LoggedHttpPost extends HttpPost {

	public LoggedHttpPost(String url) {
		super(url);
		HttpFactory.log("HTTP POST %s", url);
	}

	@Override
	public void addHeader(Header header) {
		super.addHeader(header);
		HttpFactory.logHeader(header);
	}

	@Override
	public void addHeader(String name, String value) {
		super.addHeader(name, value);
		HttpFactory.logHeader(name, value);
	}

}
