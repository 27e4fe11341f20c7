// Stand-in for my.apache.http.auth.AuthenticationException: the served org.apache.http.auth.AuthenticationException under this name.
package my.apache.http.auth;

public class AuthenticationException extends org.apache.http.auth.AuthenticationException {

	public AuthenticationException() {
	}

	public AuthenticationException(String message) {
		super(message);
	}

	public AuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}
}
