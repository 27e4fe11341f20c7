/*
 * Checked exception whose message quotes the rejected text, e.g. "Invalid IP address `1.2.3`".
 */
package com.jalnetor.commons.exceptions;

public class InvalidIPAddressException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidIPAddressException(String ipAddress) {
		super(String.format("Invalid IP address `%s`", ipAddress));
	}
}
