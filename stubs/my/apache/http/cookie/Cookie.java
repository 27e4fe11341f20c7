// Stand-in for my.apache.http.cookie.Cookie: the served org.apache.http.cookie.Cookie wrapped.
package my.apache.http.cookie;

public abstract class Cookie {

	public static Cookie of(final org.apache.http.cookie.Cookie c) {
		return new Cookie() {
			@Override
			public String getName() {
				return c.getName();
			}

			@Override
			public String getValue() {
				return c.getValue();
			}

			@Override
			public String getDomain() {
				return c.getDomain();
			}

			@Override
			public String getPath() {
				return c.getPath();
			}
		};
	}

	public abstract String getName();

	public abstract String getValue();

	public abstract String getDomain();

	public abstract String getPath();
}
