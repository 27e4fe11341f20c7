// Stand-in for the exjello WebDAV mail provider's BatchPropFindMethod: the BPROPFIND request.
package org.exjello.mail.methods;

import java.net.URI;

import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import org.apache.http.entity.StringEntity;

public class BatchPropFindMethod extends HttpEntityEnclosingRequestBase {
	public BatchPropFindMethod(String url) {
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
		return "BPROPFIND";
	}
}
