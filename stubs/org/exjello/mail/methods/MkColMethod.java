// Stand-in for the exjello WebDAV mail provider's MkColMethod: the MKCOL request.
package org.exjello.mail.methods;

import java.net.URI;

import my.apache.http.client.methods.HttpRequestBase;

public class MkColMethod extends HttpRequestBase {
	public MkColMethod(String url) {
		setURI(URI.create(url));
	}

	@Override
	public String getMethod() {
		return "MKCOL";
	}
}
