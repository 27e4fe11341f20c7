/*
 * SSLSocketFactory whose sockets check servers through CertificateTrustManager. It builds a TLS
 * SSLContext around that trust manager and forwards every socket and cipher-suite call to the
 * context's own factory.
 */
package com.elmelia.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * The factory of the TLS context; every override forwards to it, so it must be set by the
	 * constructor.
	 */
	private SSLSocketFactory delegate;

	public TlsSocketFactory() {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Null key managers and a null SecureRandom leave those to the provider defaults; only
			// server trust is replaced.
			ctx.init(null, new TrustManager[] { new CertificateTrustManager() }, null);
			delegate = ctx.getSocketFactory();
		} catch (Exception ex) {
		}
	}

	/**
	 * Each call returns a new instance, and so a new SSLContext.
	 */
	public static SocketFactory getDefault() {
		return new TlsSocketFactory();
	}

	@Override
	public Socket createSocket() throws IOException {
		return delegate.createSocket();
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return delegate.createSocket(s, host, port, autoClose);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return delegate.createSocket(address, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return delegate.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return delegate.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return delegate.createSocket(host, port);
	}
}
