// Stand-in for the exjello WebDAV mail provider's MoveMethod: the MOVE request.
package org.exjello.mail.methods;

import java.net.URI;

import my.apache.http.client.methods.HttpRequestBase;

public class MoveMethod extends HttpRequestBase {
	public MoveMethod(String url, String destinationUrl) {
		setURI(URI.create(url));
		setHeader("Destination", destinationUrl);
	}

	@Override
	public String getMethod() {
		return "MOVE";
	}
}
