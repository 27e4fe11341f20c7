// Stand-in for my.apache.http.conn.scheme.SchemeRegistry: the served org.apache.http.conn.scheme.SchemeRegistry (a final class) wrapped.
package my.apache.http.conn.scheme;

@SuppressWarnings("deprecation")
public final class SchemeRegistry {
	private final org.apache.http.conn.scheme.SchemeRegistry registry;

	public SchemeRegistry() {
		this(new org.apache.http.conn.scheme.SchemeRegistry());
	}

	public SchemeRegistry(org.apache.http.conn.scheme.SchemeRegistry registry) {
		this.registry = registry;
	}

	public org.apache.http.conn.scheme.SchemeRegistry toServed() {
		return registry;
	}

	public void register(Scheme scheme) {
		registry.register(scheme.toServed());
	}

	public void unregister(String name) {
		registry.unregister(name);
	}
}
