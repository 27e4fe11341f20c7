// Stand-in for my.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager: the served org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager wrapped.
package my.apache.http.impl.conn.tsccm;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import my.apache.http.conn.ClientConnectionManager;
import my.apache.http.conn.scheme.Scheme;
import my.apache.http.conn.scheme.SchemeRegistry;
import my.apache.http.conn.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.PlainSocketFactory;

/**
 * Pooled connections of the served ThreadSafeClientConnManager; http on port 80 and https on port 443 (default SSL
 * context) are registered from the start.
 */
@SuppressWarnings("deprecation")
public class ThreadSafeClientConnManager implements ClientConnectionManager {
	private final org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager manager;

	public ThreadSafeClientConnManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		try {
			registry.register(new Scheme("https", 443, new SSLSocketFactory(SSLContext.getDefault(), SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		manager = new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(registry.toServed());
	}

	public ThreadSafeClientConnManager(SchemeRegistry registry) {
		manager = new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(registry.toServed());
	}

	public org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager toServed() {
		return manager;
	}

	@Override
	public SchemeRegistry getSchemeRegistry() {
		return new SchemeRegistry(manager.getSchemeRegistry());
	}

	public void setMaxTotal(int max) {
		manager.setMaxTotal(max);
	}

	public void setDefaultMaxPerRoute(int max) {
		manager.setDefaultMaxPerRoute(max);
	}

	@Override
	public void shutdown() {
		manager.shutdown();
	}
}
