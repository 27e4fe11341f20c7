// Stand-in for the OAuth library's signing failure.
package org.scribe.exceptions;

public class OAuthSignatureException extends OAuthException {
	public OAuthSignatureException(String baseString, Exception cause) {
		super(String.format("Error while signing string: %s", baseString), cause);
	}
}
