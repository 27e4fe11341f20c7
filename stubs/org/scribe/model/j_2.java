// Stand-in for the OAuth library's access token (org.scribe.model.Token under its short build name).
package org.scribe.model;

import java.io.Serializable;
import java.util.Date;

public class j_2 implements Serializable {
	private final String token;
	private final String secret;
	private final Date expiry;
	private final String rawResponse;

	public j_2(String token, String secret, Date expiry, String rawResponse) {
		this.token = token;
		this.secret = secret;
		this.expiry = expiry;
		this.rawResponse = rawResponse;
	}

	/** The raw response the token was read from. */
	public String c() {
		return rawResponse;
	}

	/** The token secret (null for OAuth 2). */
	public String d() {
		return secret;
	}

	/** The token value. */
	public String e() {
		return token;
	}

	public Date getExpiry() {
		return expiry;
	}
}
