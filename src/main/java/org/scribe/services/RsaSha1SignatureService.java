/*
 * Signs with RSA-SHA1. The UTF-8 bytes of the base string are signed with SHA1withRSA using the
 * private key given at construction. The raw signature bytes are then Base64-encoded through the
 * shared Base64Encoder. The api secret and token secret are not used.
 */
package org.scribe.services;

import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

import org.scribe.exceptions.OAuthSignatureException;

public class RsaSha1SignatureService implements SignatureService {
	private static final String UTF8_CHARSET = "UTF-8";
	private static final String SHA1_WITH_RSA_ALGORITHM = "SHA1withRSA";
	private static final String RSA_SHA1_NAME = "RSA-SHA1";
	private PrivateKey privateKey;

	public RsaSha1SignatureService(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	private String encodeSignature(Signature signature) throws SignatureException {
		return Base64Encoder.getInstance().encode(signature.sign());
	}

	@Override
	public String getSignatureMethod() {
		return "RSA-SHA1";
	}

	@Override
	public String sign(String byteString, String apiSecret, String tokenSecret) {
		// A fresh Signature object is made for each call, so no signing state carries over between
		// calls. Any failure, such as a missing algorithm or an unusable key, becomes
		// OAuthSignatureException.
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(this.privateKey);
			signature.update(byteString.getBytes("UTF-8"));
			return encodeSignature(signature);
		} catch (Exception e) {
			throw new OAuthSignatureException(byteString, e);
		}
	}
}
