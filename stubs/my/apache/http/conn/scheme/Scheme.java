// Stand-in for my.apache.http.conn.scheme.Scheme: the served org.apache.http.conn.scheme.Scheme (a final class) wrapped, taking the socket factories of this package.
package my.apache.http.conn.scheme;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import my.apache.http.params.ServedParams;

import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public final class Scheme {
	private final org.apache.http.conn.scheme.Scheme scheme;

	public Scheme(String name, SocketFactory factory, int port) {
		scheme = new org.apache.http.conn.scheme.Scheme(name, port, adapt(factory));
	}

	public Scheme(String name, int port, SchemeSocketFactory factory) {
		scheme = new org.apache.http.conn.scheme.Scheme(name, port, factory);
	}

	public org.apache.http.conn.scheme.Scheme toServed() {
		return scheme;
	}

	public String getName() {
		return scheme.getName();
	}

	public int getDefaultPort() {
		return scheme.getDefaultPort();
	}

	private static SchemeSocketFactory adapt(final SocketFactory factory) {
		if (factory instanceof LayeredSocketFactory) {
			return new Adapter(factory) {
			};
		}
		return new Adapter(factory);
	}

	private static class Adapter implements SchemeLayeredSocketFactory {
		private final SocketFactory factory;

		Adapter(SocketFactory factory) {
			this.factory = factory;
		}

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			return factory.createSocket();
		}

		@Override
		public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpParams params) throws IOException {
			String host = remoteAddress.getHostName();
			int port = remoteAddress.getPort();
			if (localAddress != null) {
				return factory.connectSocket(sock, host, port, localAddress.getAddress(), localAddress.getPort(), ServedParams.of(params));
			}
			return factory.connectSocket(sock, host, port, null, 0, ServedParams.of(params));
		}

		@Override
		public boolean isSecure(Socket sock) {
			return factory.isSecure(sock);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
			if (!(factory instanceof LayeredSocketFactory)) {
				throw new IOException("Socket factory of this scheme cannot layer sockets");
			}
			return ((LayeredSocketFactory) factory).createSocket(socket, target, port, true);
		}
	}
}
