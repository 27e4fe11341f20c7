// Stand-in for utils.OAuthEncoder, this build's package of Scribe's OAuthEncoder (Scribe OAuth library, not served under this name): percent-encoding of OAuth parameters (RFC 5849 3.6).
package utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OAuthEncoder {
	private static final String CHARSET = "UTF-8";

	public static String encode(String plain) {
		Preconditions.checkNotNull(plain, "Cannot encode null object");
		try {
			String encoded = URLEncoder.encode(plain, CHARSET);
			return encoded.replace("*", "%2A").replace("+", "%20").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("Charset not found while encoding string: " + CHARSET, e);
		}
	}
}
