// Stand-in for my.apache.http.auth.AuthScope: the served org.apache.http.auth.AuthScope under this name.
package my.apache.http.auth;

public class AuthScope extends org.apache.http.auth.AuthScope {

	public AuthScope(String host, int port) {
		super(host, port);
	}

	public AuthScope(String host, int port, String realm) {
		super(host, port, realm);
	}
}
