// Stand-in for the exjello WebDAV mail provider's PropFindMethod: the PROPFIND request.
package org.exjello.mail.methods;

import java.net.URI;

import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import org.apache.http.entity.StringEntity;

public class PropFindMethod extends HttpEntityEnclosingRequestBase {
	public PropFindMethod(String url) {
		setURI(URI.create(url));
	}

	/**
	 * The body becomes the request's UTF-8 XML entity.
	 */
	public void a(PropFindBody body) {
		StringEntity entity = new StringEntity(body.toString(), "utf-8");
		setEntity(entity);
		setHeader("Content-Type", "text/xml");
	}

	@Override
	public String getMethod() {
		return "PROPFIND";
	}
}
