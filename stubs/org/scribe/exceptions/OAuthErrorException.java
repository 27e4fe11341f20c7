// Stand-in for the OAuth library's error answer: the provider's error code (d) and its description.
package org.scribe.exceptions;

public class OAuthErrorException extends OAuthException {
	public final String d;

	public OAuthErrorException(String error, String description) {
		super(description);
		this.d = error;
	}
}
