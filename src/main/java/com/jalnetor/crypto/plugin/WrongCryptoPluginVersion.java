/*
 * Unchecked exception raised when the plugin's reply carries a protocol version other than the
 * expected one; version holds the value received.
 */
package com.jalnetor.crypto.plugin;

public class WrongCryptoPluginVersion extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public int version;

	public WrongCryptoPluginVersion(int version) {
		this.version = version;
	}
}
