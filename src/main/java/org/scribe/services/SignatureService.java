/*
 * Signing contract: a method name, plus a sign operation over a base string and two secrets.
 */
package org.scribe.services;

public abstract interface SignatureService {
	public abstract String getSignatureMethod();

	public abstract String sign(String baseString, String apiSecret, String tokenSecret);
}
