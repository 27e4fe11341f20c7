/*
 * Holds the bytes of one decoded word together with their charset name. The bytes stay null until
 * set and are turned into text only on request.
 */
package javax.mail.internet;

import java.io.UnsupportedEncodingException;

public class DecodedWord {

	public String charset;
	public byte[] bytes;

	public DecodedWord(String charset) {
		this.charset = charset;
	}

	/**
	 * Returns "" for null or zero-length bytes. Otherwise an unknown charset throws.
	 */
	public String getAsString() throws UnsupportedEncodingException {
		if (JavaMailUtils.isEmpty(bytes)) {
			return "";
		}
		return new String(bytes, charset);
	}

	public boolean isEmpty() {
		if (bytes == null) {
			return true;
		}
		if (bytes.length == 0) {
			return true;
		}
		return false;
	}

}
