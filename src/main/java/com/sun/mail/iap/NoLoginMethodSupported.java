/*
 * Protocol exception with a fixed message for when no login method is supported.
 */
package com.sun.mail.iap;

public class NoLoginMethodSupported extends ProtocolException {

	private static final long serialVersionUID = 1L;

	public NoLoginMethodSupported() {
		super("No login methods supported!");
	}
}
