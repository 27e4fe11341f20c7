// Stand-in for my.apache.http.conn.ssl.SSLSocketFactory: TLS sockets for the served HttpClient, under the old class name.
package my.apache.http.conn.ssl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import my.apache.http.params.HttpConnectionParams;
import my.apache.http.params.HttpParams;
import my.apache.http.params.ServedParams;

import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;

/**
 * TLS sockets from an SSLContext, with the host name checked by the verifier after the handshake.
 */
@SuppressWarnings("deprecation")
public class SSLSocketFactory implements SchemeLayeredSocketFactory {
	public static final X509HostnameVerifier BROWSER_COMPATIBLE_HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();

	private final javax.net.ssl.SSLSocketFactory socketFactory;
	private final X509HostnameVerifier hostnameVerifier;

	public SSLSocketFactory(SSLContext sslContext, X509HostnameVerifier hostnameVerifier) {
		this.socketFactory = sslContext.getSocketFactory();
		this.hostnameVerifier = hostnameVerifier;
	}

	protected void prepareSocket(SSLSocket socket) throws IOException {
	}

	@Override
	public Socket createSocket(org.apache.http.params.HttpParams params) throws IOException {
		SSLSocket socket = (SSLSocket) socketFactory.createSocket();
		prepareSocket(socket);
		return socket;
	}

	@Override
	public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress, org.apache.http.params.HttpParams params) throws IOException {
		return connectSocket(socket, remoteAddress, localAddress, ServedParams.of(params));
	}

	public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpParams params) throws IOException {
		Socket sock = socket != null ? socket : createSocket(params);
		if (localAddress != null) {
			sock.bind(localAddress);
		}
		sock.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
		sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		SSLSocket sslSocket;
		if (sock instanceof SSLSocket) {
			sslSocket = (SSLSocket) sock;
		} else {
			sslSocket = (SSLSocket) socketFactory.createSocket(sock, remoteAddress.getHostName(), remoteAddress.getPort(), true);
			prepareSocket(sslSocket);
		}
		sslSocket.startHandshake();
		hostnameVerifier.verify(remoteAddress.getHostName(), sslSocket);
		return sslSocket;
	}

	@Override
	public boolean isSecure(Socket sock) {
		return true;
	}

	@Override
	public Socket createLayeredSocket(Socket socket, String target, int port, org.apache.http.params.HttpParams params) throws IOException {
		SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(socket, target, port, true);
		prepareSocket(sslSocket);
		sslSocket.startHandshake();
		hostnameVerifier.verify(target, sslSocket);
		return sslSocket;
	}
}
