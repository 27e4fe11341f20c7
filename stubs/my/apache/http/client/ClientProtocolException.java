// Stand-in for my.apache.http.client.ClientProtocolException: the served org.apache.http.client.ClientProtocolException under this name.
package my.apache.http.client;

public class ClientProtocolException extends org.apache.http.client.ClientProtocolException {

	public ClientProtocolException() {
	}

	public ClientProtocolException(String message) {
		super(message);
	}

	public ClientProtocolException(Throwable cause) {
		super(cause);
	}

	public ClientProtocolException(String message, Throwable cause) {
		super(message, cause);
	}
}
