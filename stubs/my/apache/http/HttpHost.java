// Stand-in for my.apache.http.HttpHost: the served org.apache.http.HttpHost (a final class) wrapped.
package my.apache.http;

public final class HttpHost {
	private final org.apache.http.HttpHost host;

	public HttpHost(String hostname) {
		host = new org.apache.http.HttpHost(hostname);
	}

	public HttpHost(String hostname, int port) {
		host = new org.apache.http.HttpHost(hostname, port);
	}

	public HttpHost(String hostname, int port, String scheme) {
		host = new org.apache.http.HttpHost(hostname, port, scheme);
	}

	public org.apache.http.HttpHost toServed() {
		return host;
	}

	public String getHostName() {
		return host.getHostName();
	}

	public int getPort() {
		return host.getPort();
	}

	public String getSchemeName() {
		return host.getSchemeName();
	}

	public String toURI() {
		return host.toURI();
	}

	@Override
	public String toString() {
		return host.toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof HttpHost && host.equals(((HttpHost) o).host);
	}

	@Override
	public int hashCode() {
		return host.hashCode();
	}
}
