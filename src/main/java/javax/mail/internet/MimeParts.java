package javax.mail.internet;

import java.io.InputStream;

import javax.mail.MessagingException;

/**
 * Lets the app fill in a part's final headers (Content-Type, Content-Transfer-Encoding) before it
 * writes the part out on its own.
 */
public class MimeParts {
	public static void updateHeaders(MimeBodyPart part) throws MessagingException {
		part.updateHeaders();
	}

	/**
	 * The stream decoded from its transfer encoding, or null when the encoding is missing or
	 * unknown.
	 */
	public static InputStream decode(InputStream stream, String encoding) {
		if (encoding == null) {
			return null;
		}
		try {
			return MimeUtility.decode(stream, encoding);
		} catch (MessagingException e) {
			return null;
		}
	}
}
