// Stand-in for my.apache.http.client.methods.HttpRequestBase: the served org.apache.http.client.methods.HttpRequestBase under this name.
package my.apache.http.client.methods;

public abstract class HttpRequestBase extends org.apache.http.client.methods.HttpRequestBase {

	public void addHeader(my.apache.http.Header header) {
		super.addHeader(header);
	}

	public void setHeader(my.apache.http.Header header) {
		super.setHeader(header);
	}

	@Override
	public my.apache.http.Header getFirstHeader(String name) {
		return my.apache.http.Served.header(super.getFirstHeader(name));
	}

	@Override
	public my.apache.http.Header[] getAllHeaders() {
		return my.apache.http.Served.headers(super.getAllHeaders());
	}
}
