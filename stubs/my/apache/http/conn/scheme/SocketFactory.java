// Stand-in for my.apache.http.conn.scheme.SocketFactory: a socket factory of a Scheme, handed on to the served library through Scheme.
package my.apache.http.conn.scheme;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import my.apache.http.params.HttpParams;

public interface SocketFactory {

	Socket createSocket() throws IOException;

	Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException;

	boolean isSecure(Socket sock) throws IllegalArgumentException;
}
