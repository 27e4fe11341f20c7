// Stand-in for my.apache.http.conn.scheme.LayeredSocketFactory: a layered socket factory of a Scheme, handed on to the served library through Scheme.
package my.apache.http.conn.scheme;

import java.io.IOException;
import java.net.Socket;

public interface LayeredSocketFactory extends SocketFactory {

	Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException;
}
