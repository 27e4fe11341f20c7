// Stand-in for my.apache.http.client.methods.HttpPut: a PUT request on the served HttpClient.
package my.apache.http.client.methods;

import java.net.URI;

public class HttpPut extends HttpEntityEnclosingRequestBase {
	public static final String METHOD_NAME = "PUT";

	public HttpPut() {
	}

	public HttpPut(URI uri) {
		setURI(uri);
	}

	public HttpPut(String uri) {
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
