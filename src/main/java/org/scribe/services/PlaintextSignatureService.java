/*
 * Signs with the PLAINTEXT method: the signature is the encoded api secret and the encoded token
 * secret joined by '&'. The base string is used only in the error.
 */
package org.scribe.services;

import org.scribe.exceptions.OAuthSignatureException;

import utils.OAuthEncoder;
import utils.Preconditions;

public class PlaintextSignatureService implements SignatureService {
	private static final String PLAINTEXT_NAME = "PLAINTEXT";

	@Override
	public String getSignatureMethod() {
		return "PLAINTEXT";
	}

	@Override
	public String sign(String baseString, String apiSecret, String tokenSecret) {
		// Any failure, including an empty api secret, is rethrown as OAuthSignatureException with
		// the base string attached.
		try {
			Preconditions.checkNotEmpty(apiSecret, "Api secret cant be null or empty string");
			return OAuthEncoder.encode(apiSecret) + '&' + OAuthEncoder.encode(tokenSecret);
		} catch (Exception e) {
			throw new OAuthSignatureException(baseString, e);
		}
	}
}
