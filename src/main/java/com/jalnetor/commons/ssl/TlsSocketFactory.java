/*
 * Creates client TLS sockets for an Apache-style HTTP client scheme, using the trust manager from
 * a TrustManagerProvider, or a built-in default provider when none is given. The SSLContext is
 * built lazily on the first socket request and then reused, so the provider is asked for a trust
 * manager once per successful build. Both a plain connect (connectSocket) and layering over an
 * existing socket (the four-argument createSocket) end in verifyHostname, which runs the handshake
 * and checks the certificate's host name before the socket is returned.
 */
package com.jalnetor.commons.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import my.apache.http.conn.ConnectTimeoutException;
import my.apache.http.conn.scheme.LayeredSocketFactory;
import my.apache.http.conn.scheme.SocketFactory;
import my.apache.http.conn.ssl.SSLSocketFactory;
import my.apache.http.params.HttpConnectionParams;
import my.apache.http.params.HttpParams;

public class TlsSocketFactory implements SocketFactory, LayeredSocketFactory {
    private static final TrustManagerProvider DEFAULT_PROVIDER = new TrustManagerProvider() {
        @Override
        public X509TrustManager create() {
            return new DefaultTrustManager();
        }
    };

    private final TrustManagerProvider trustManagerProvider;
    /**
     * Null until getSslContext first succeeds; if createSslContext throws, it stays null and the
     * next call tries again.
     */
    private SSLContext sslContext = null;

    public TlsSocketFactory() {
        this.trustManagerProvider = DEFAULT_PROVIDER;
    }

    public TlsSocketFactory(TrustManagerProvider trustManagerProvider) {
        if (trustManagerProvider != null) {
            this.trustManagerProvider = trustManagerProvider;
        } else {
            this.trustManagerProvider = DEFAULT_PROVIDER;
        }
    }

    private SSLContext createSslContext() throws IOException {
        try {
            SSLContext context;
            context = SSLContext.getInstance("TLS");
            // Only the trust manager is supplied; the null key managers and null random source
            // leave those to the JSSE defaults.
            context.init(null, new TrustManager[]{trustManagerProvider.create()}, null);
            return context;
        } catch (Exception e) {
            // Any failure, including one thrown by the provider's create(), reaches callers as an
            // IOException carrying only the original message.
            throw new IOException(e.getMessage());
        }
    }

    private SSLContext getSslContext() throws IOException {
        if (sslContext == null) {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
        // Both timeouts come from the HTTP params: connTimeout bounds only the connect call, and
        // soTimeout is applied to reads once connected.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket passed in must already be an SSLSocket, as createSocket() returns, otherwise
        // this cast throws ClassCastException.
        SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

        // Binding happens only when a local address or a positive port is asked for; for example,
        // a null localAddress with localPort 0 or -1 leaves the choice to connect().
        if ((localAddress != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isa);
        }

        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        // Connecting alone does not start TLS; verifyHostname performs the handshake and the host
        // check on the connected socket.
        return verifyHostname(sslsock, host);
    }

    /**
     * The trust manager checks only the chain; the server's certificate must also name the host,
     * or the socket is closed and the handshake's SSLException thrown.
     */
    private static SSLSocket verifyHostname(SSLSocket sslsock, String host) throws IOException {
        try {
            sslsock.startHandshake();
            SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
        } catch (IOException e) {
            sslsock.close();
            throw e;
        }
        return sslsock;
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public boolean equals(Object obj) {
        // True for any object whose runtime class is exactly TlsSocketFactory, whatever its
        // provider; hashCode returns the class hash to match this.
        return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
    }

    @Override
    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        // Every socket is reported as secure, without looking at the argument.
        return true;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        // Layers TLS over an already connected socket, passing host, port and autoClose to the SSL
        // socket factory; the result is checked against the same host before it is returned.
        return verifyHostname((SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose), host);
    }
}
