// Stand-in for my.apache.http.Consts: the charsets of the served org.apache.http.Consts.
package my.apache.http;

import java.nio.charset.Charset;

public final class Consts {
	public static final Charset UTF_8 = org.apache.http.Consts.UTF_8;
	public static final Charset ASCII = org.apache.http.Consts.ASCII;
	public static final Charset ISO_8859_1 = org.apache.http.Consts.ISO_8859_1;

	private Consts() {
	}
}
