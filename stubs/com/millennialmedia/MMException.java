// Stand-in for com.millennialmedia.MMException (Millennial Media SDK, not served).
package com.millennialmedia;

public class MMException extends Exception {

	public MMException(String message) {
		super(message);
	}
}
