// Stand-in for the exjello WebDAV mail provider's BatchPropPatchMethod: the BPROPPATCH request.
package org.exjello.mail.methods;

import java.net.URI;

import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class BatchPropPatchMethod extends HttpEntityEnclosingRequestBase {
	public BatchPropPatchMethod(String url) {
		setURI(URI.create(url));
	}

	@Override
	public String getMethod() {
		return "BPROPPATCH";
	}
}
