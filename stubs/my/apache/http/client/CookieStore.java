// Stand-in for my.apache.http.client.CookieStore: the served org.apache.http.client.CookieStore wrapped.
package my.apache.http.client;

import java.util.ArrayList;
import java.util.List;

import my.apache.http.cookie.Cookie;

public class CookieStore {
	private final org.apache.http.client.CookieStore store;

	public CookieStore(org.apache.http.client.CookieStore store) {
		this.store = store;
	}

	public List<Cookie> getCookies() {
		List<Cookie> result = new ArrayList<Cookie>();
		for (org.apache.http.cookie.Cookie c : store.getCookies()) {
			result.add(Cookie.of(c));
		}
		return result;
	}

	public void clear() {
		store.clear();
	}
}
