// Stand-in for my.apache.http.conn.HttpHostConnectException: the served org.apache.http.conn.HttpHostConnectException under this name.
package my.apache.http.conn;

import java.io.IOException;
import java.net.InetAddress;

public class HttpHostConnectException extends org.apache.http.conn.HttpHostConnectException {

	public HttpHostConnectException(IOException cause, org.apache.http.HttpHost host, InetAddress... remoteAddresses) {
		super(cause, host, remoteAddresses);
	}
}
