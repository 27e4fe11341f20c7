// Stand-in for my.apache.http.client.utils.URIBuilder: the served org.apache.http.client.utils.URIBuilder under this name.
package my.apache.http.client.utils;

import java.net.URI;
import java.net.URISyntaxException;

public class URIBuilder extends org.apache.http.client.utils.URIBuilder {

	public URIBuilder() {
	}

	public URIBuilder(String uri) throws URISyntaxException {
		super(uri);
	}

	public URIBuilder(URI uri) {
		super(uri);
	}
}
