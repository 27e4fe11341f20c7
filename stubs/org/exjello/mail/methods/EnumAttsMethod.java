// Stand-in for the exjello WebDAV mail provider's EnumAttsMethod: the X-MS-ENUMATTS request.
package org.exjello.mail.methods;

import java.net.URI;

import my.apache.http.client.methods.HttpRequestBase;

public class EnumAttsMethod extends HttpRequestBase {
	public EnumAttsMethod(String url) {
		setURI(URI.create(url));
	}

	@Override
	public String getMethod() {
		return "X-MS-ENUMATTS";
	}
}
