// Stand-in for com.sun.mail.sasl.SaslCramMd5: the CRAM-MD5 response (RFC 2195), the user name and the hex HMAC-MD5 of the server's challenge keyed with the password.
package com.sun.mail.sasl;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SaslCramMd5 {
	private String username;
	private String password;
	private byte[] challenge;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setChallange(byte[] challenge) {
		this.challenge = challenge;
	}

	public String getClientResponse() {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
			byte[] digest = mac.doFinal(challenge);
			StringBuilder sb = new StringBuilder(username).append(' ');
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
