// Stand-in for my.apache.http.client.methods.HttpEntityEnclosingRequestBase: the served org.apache.http.client.methods.HttpEntityEnclosingRequestBase under this name.
package my.apache.http.client.methods;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.protocol.HTTP;

public abstract class HttpEntityEnclosingRequestBase extends HttpRequestBase implements HttpEntityEnclosingRequest {
	private org.apache.http.HttpEntity entity;

	@Override
	public my.apache.http.HttpEntity getEntity() {
		return my.apache.http.Served.entity(entity);
	}

	@Override
	public void setEntity(org.apache.http.HttpEntity entity) {
		this.entity = entity;
	}

	@Override
	public boolean expectContinue() {
		org.apache.http.Header expect = super.getFirstHeader(HTTP.EXPECT_DIRECTIVE);
		return expect != null && HTTP.EXPECT_CONTINUE.equalsIgnoreCase(expect.getValue());
	}
}
