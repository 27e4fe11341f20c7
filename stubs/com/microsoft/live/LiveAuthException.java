// Stand-in for com.microsoft.live.LiveAuthException (Microsoft Live Connect SDK, not served): a failed sign-in, with its OAuth error code.
package com.microsoft.live;

public class LiveAuthException extends Exception {
	private final String error;
	private final String errorUri;

	public LiveAuthException(String errorMessage) {
		super(errorMessage);
		this.error = "";
		this.errorUri = "";
	}

	public LiveAuthException(String error, String errorDescription, String errorUri) {
		super(errorDescription);
		this.error = error;
		this.errorUri = errorUri;
	}

	public String getError() {
		return error;
	}

	public String getErrorUri() {
		return errorUri;
	}
}
