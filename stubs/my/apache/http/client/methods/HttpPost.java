// Stand-in for my.apache.http.client.methods.HttpPost: a POST request on the served HttpClient.
package my.apache.http.client.methods;

import java.net.URI;

public class HttpPost extends HttpEntityEnclosingRequestBase {
	public static final String METHOD_NAME = "POST";

	public HttpPost() {
	}

	public HttpPost(URI uri) {
		setURI(uri);
	}

	public HttpPost(String uri) {
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
