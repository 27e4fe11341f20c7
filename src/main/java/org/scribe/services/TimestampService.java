/*
 * Supplies timestamp and nonce values as strings.
 */
package org.scribe.services;

public interface TimestampService {
	public abstract String getTimestamp();

	public abstract String getNonce();
}
