// Stand-in for com.microsoft.live.LiveOperationException (Microsoft Live Connect SDK, not served): a REST call that could not be made.
package com.microsoft.live;

public class LiveOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	public LiveOperationException(String message, Throwable cause) {
		super(message, cause);
	}
}
