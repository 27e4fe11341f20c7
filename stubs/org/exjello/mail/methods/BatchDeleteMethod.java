// Stand-in for the exjello WebDAV mail provider's BatchDeleteMethod: the BDELETE request.
package org.exjello.mail.methods;

import java.net.URI;

import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class BatchDeleteMethod extends HttpEntityEnclosingRequestBase {
	public BatchDeleteMethod(String url) {
		setURI(URI.create(url));
	}

	@Override
	public String getMethod() {
		return "BDELETE";
	}
}
