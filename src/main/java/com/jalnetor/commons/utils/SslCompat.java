/*
 * Builds an SSL socket factory for the my.apache.http client that limits the enabled TLS versions
 * and passes the target host name to each socket. createSocketFactory picks the protocol list and
 * wraps an SSLContext in a TlsSocketFactory. registerHttpsScheme installs a factory as the
 * client's https handler on port 443. TlsSocketFactory sets the host name in connectSocket through
 * setSocketHostname and applies the protocol list in prepareSocket.
 */
package com.jalnetor.commons.utils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import my.apache.http.conn.ConnectTimeoutException;
import my.apache.http.conn.scheme.Scheme;
import my.apache.http.conn.scheme.SchemeRegistry;
import my.apache.http.conn.ssl.SSLSocketFactory;
import my.apache.http.conn.ssl.X509HostnameVerifier;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.params.HttpParams;

public class SslCompat {
	public static SSLSocketFactory createSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
		SSLContext sslContext;
		String[] arrayOfString;
		try {
			// A TLSv1.2 context is tried first, enabling 1.1 and 1.2. If the runtime lacks it, the
			// fallback enables TLSv1 only, and a failure there propagates to the caller.
			sslContext = SSLContext.getInstance("TLSv1.2");
			arrayOfString = AppUtils.arrayOf(new String[] { "TLSv1.1", "TLSv1.2" });
		} catch (NoSuchAlgorithmException noSuchAlgorithmException) {
			sslContext = SSLContext.getInstance("TLSv1");
			arrayOfString = AppUtils.arrayOf(new String[] { "TLSv1" });
		}
		// Null arguments make the context use the default key managers, trust managers and random
		// source.
		sslContext.init(null, null, null);
		X509HostnameVerifier x509HostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		TlsSocketFactory tlsSocketFactory = new TlsSocketFactory(sslContext, x509HostnameVerifier);
		tlsSocketFactory.setProtocols(arrayOfString);
		return tlsSocketFactory;
	}

	public static boolean setSocketHostname(SSLSocket sSLSocket, String str) {
		try {
			// setHostname is looked up on the socket's runtime class, and any failure, including a
			// class without that method, returns false instead of throwing.
			Method method = sSLSocket.getClass().getMethod("setHostname", new Class[] { String.class });
			method.invoke(sSLSocket, new Object[] { str });
			return true;
		} catch (Exception exception) {
			return false;
		}
	}

	public static void registerHttpsScheme(DefaultHttpClient paramDefaultHttpClient, SSLSocketFactory paramSSLSocketFactory) {
		SchemeRegistry schemeRegistry = paramDefaultHttpClient.getConnectionManager().getSchemeRegistry();
		Scheme scheme = new Scheme("https", 443, paramSSLSocketFactory);
		// Unregistering first removes any https scheme already on the client before the new
		// factory is registered.
		schemeRegistry.unregister(scheme.getName());
		schemeRegistry.register(scheme);
	}

	public static class TlsSocketFactory extends SSLSocketFactory {
		/**
		 * createSocketFactory sets this list. prepareSocket hands it straight to
		 * setEnabledProtocols, so it must be set before the factory prepares any socket.
		 */
		private String[] protocols;

		public TlsSocketFactory(SSLContext paramSSLContext, X509HostnameVerifier paramX509HostnameVerifier) {
			super(paramSSLContext, paramX509HostnameVerifier);
		}

		public void setProtocols(String[] paramArrayOfString) {
			this.protocols = paramArrayOfString;
		}

		@Override
		public Socket connectSocket(Socket socket, InetSocketAddress inetSocketAddress, InetSocketAddress inetSocketAddress1, HttpParams httpParams) throws IOException, UnknownHostException, ConnectTimeoutException {
			boolean bool = socket instanceof SSLSocket;
			if (bool) {
				SSLSocket sSLSocket = (SSLSocket)socket;
				// The remote address's host name is set on the socket before the superclass
				// connects.
				String str = inetSocketAddress.getHostName();
				SslCompat.setSocketHostname(sSLSocket, str);
			}
			return super.connectSocket(socket, inetSocketAddress, inetSocketAddress1, httpParams);
		}

		@Override
		protected void prepareSocket(SSLSocket paramSSLSocket) throws IOException {
			super.prepareSocket(paramSSLSocket);
			// This runs after the superclass preparation, so the stored list replaces whatever
			// protocols were enabled before.
			paramSSLSocket.setEnabledProtocols(this.protocols);
		}
	}
}
