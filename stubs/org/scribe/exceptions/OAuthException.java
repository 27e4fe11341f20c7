// Stand-in for org.scribe.exceptions.OAuthException (Scribe OAuth library, not served under these build names): an OAuth failure.
package org.scribe.exceptions;

public class OAuthException extends RuntimeException {

	public OAuthException(String message) {
		super(message);
	}

	public OAuthException(String message, Exception e) {
		super(message, e);
	}
}
