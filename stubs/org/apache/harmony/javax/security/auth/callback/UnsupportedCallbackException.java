// Stand-in for org.apache.harmony.javax.security.auth.callback.UnsupportedCallbackException (repackaged for Android): a handler met a callback it does not know.
package org.apache.harmony.javax.security.auth.callback;

public class UnsupportedCallbackException extends Exception {
	private final Callback callback;

	public UnsupportedCallbackException(Callback callback) {
		this.callback = callback;
	}

	public UnsupportedCallbackException(Callback callback, String message) {
		super(message);
		this.callback = callback;
	}

	public Callback getCallback() {
		return callback;
	}
}
