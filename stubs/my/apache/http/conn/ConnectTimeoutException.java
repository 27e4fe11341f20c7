// Stand-in for my.apache.http.conn.ConnectTimeoutException: the served org.apache.http.conn.ConnectTimeoutException under this name.
package my.apache.http.conn;

public class ConnectTimeoutException extends org.apache.http.conn.ConnectTimeoutException {

	public ConnectTimeoutException() {
	}

	public ConnectTimeoutException(String message) {
		super(message);
	}
}
