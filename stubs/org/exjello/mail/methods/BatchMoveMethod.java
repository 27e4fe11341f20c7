// Stand-in for the exjello WebDAV mail provider's BatchMoveMethod: the BMOVE request.
package org.exjello.mail.methods;

import java.net.URI;

import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class BatchMoveMethod extends HttpEntityEnclosingRequestBase {
	/**
	 * Moves the items the body lists under url to the folder destinationUrl.
	 */
	public BatchMoveMethod(String url, String destinationUrl) {
		setURI(URI.create(url));
		setHeader("Destination", destinationUrl);
	}

	@Override
	public String getMethod() {
		return "BMOVE";
	}
}
