// Stand-in for the exjello WebDAV mail provider's SearchMethod: the SEARCH request.
package org.exjello.mail.methods;

import java.net.URI;

import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class SearchMethod extends HttpEntityEnclosingRequestBase {
	public SearchMethod(String url) {
		setURI(URI.create(url));
	}

	@Override
	public String getMethod() {
		return "SEARCH";
	}
}
