/*
 * Opens the body of an HTTP GET as a stream, building a fresh client for each call with a pooled
 * connection manager, 30-second timeouts and HTTPS on port 443 through a TLS socket factory.
 */
package com.elmelia.utils;

import java.io.InputStream;

import com.jalnetor.commons.ssl.TlsSocketFactory;

import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.client.HttpClient;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.conn.scheme.Scheme;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import my.apache.http.params.HttpParams;

public class HttpUtils {

	private static HttpClient createHttpClient() {
		ThreadSafeClientConnManager m = new ThreadSafeClientConnManager();
		// Caps the pool at four open connections across all routes.
		m.setMaxTotal(4);

		DefaultHttpClient c = new DefaultHttpClient(m);

		HttpParams params = c.getParams();
		int CONNECTION_TIMEOUT = 30 * 1000;
		int SOCKET_TIMEOUT = 30 * 1000;
		params.setParameter("http.connection.timeout", CONNECTION_TIMEOUT);
		params.setParameter("http.socket.timeout", SOCKET_TIMEOUT);

		Scheme https = new Scheme("https", new TlsSocketFactory(), 443);
		m.getSchemeRegistry().register(https);

		return c;
	}

	public static InputStream openStream(String url) throws Exception {
		HttpClient client = createHttpClient();

		HttpGet get = new HttpGet(url);

		HttpResponse response = client.execute(get);
		HttpEntity e = response.getEntity();

		// Returns the body whatever the response status; no status check is made.
		return e.getContent();
	}

}
