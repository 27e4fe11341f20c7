// Stand-in for my.apache.http.impl.client.DefaultHttpClient: the served org.apache.http.impl.client.DefaultHttpClient wrapped.
package my.apache.http.impl.client;

import java.io.IOException;

import my.apache.http.HttpResponse;
import my.apache.http.Served;
import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.CookieStore;
import my.apache.http.client.HttpClient;
import my.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import my.apache.http.params.HttpParams;
import my.apache.http.params.ServedParams;

import my.apache.http.conn.ClientConnectionManager;
import my.apache.http.conn.scheme.SchemeRegistry;

import org.apache.http.auth.AuthSchemeRegistry;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Sends through the served DefaultHttpClient; responses come back as this package's types.
 */
@SuppressWarnings("deprecation")
public class DefaultHttpClient implements HttpClient {
	private final org.apache.http.impl.client.DefaultHttpClient client;

	public DefaultHttpClient() {
		client = new org.apache.http.impl.client.DefaultHttpClient(new ThreadSafeClientConnManager().toServed());
	}

	public DefaultHttpClient(org.apache.http.params.HttpParams params) {
		client = new org.apache.http.impl.client.DefaultHttpClient(new ThreadSafeClientConnManager().toServed(), params);
	}

	public DefaultHttpClient(ThreadSafeClientConnManager manager) {
		client = new org.apache.http.impl.client.DefaultHttpClient(manager.toServed());
	}

	public DefaultHttpClient(ThreadSafeClientConnManager manager, org.apache.http.params.HttpParams params) {
		client = new org.apache.http.impl.client.DefaultHttpClient(manager.toServed(), params);
	}

	@Override
	public HttpParams getParams() {
		return ServedParams.of(client.getParams());
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		final org.apache.http.conn.ClientConnectionManager manager = client.getConnectionManager();
		return new ClientConnectionManager() {
			@Override
			public SchemeRegistry getSchemeRegistry() {
				return new SchemeRegistry(manager.getSchemeRegistry());
			}

			@Override
			public void shutdown() {
				manager.shutdown();
			}
		};
	}

	public CookieStore getCookieStore() {
		return new CookieStore(client.getCookieStore());
	}

	public CredentialsProvider getCredentialsProvider() {
		return client.getCredentialsProvider();
	}

	public AuthSchemeRegistry getAuthSchemes() {
		return client.getAuthSchemes();
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return execute(request, (HttpContext) null);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		try {
			return Served.response(client.execute(request, context));
		} catch (org.apache.http.client.ClientProtocolException e) {
			throw new ClientProtocolException(e.getMessage(), e.getCause() != null ? e.getCause() : e);
		}
	}
}
