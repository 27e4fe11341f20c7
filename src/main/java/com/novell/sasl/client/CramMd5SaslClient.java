/*
 * SASL client for CRAM-MD5 that answers a server challenge: each evaluateChallenge builds a fresh
 * SaslCramMd5 from the stored user and password, returns its response and marks the exchange
 * complete.
 */
package com.novell.sasl.client;

import com.sun.mail.sasl.SaslCramMd5;

import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslException;

public class CramMd5SaslClient implements SaslClient {
	private String user;
	private String password;
	protected boolean completed = false;

	public CramMd5SaslClient(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	public void dispose() throws SaslException {
	}

	@Override
	public byte[] evaluateChallenge(byte[] challenge) throws SaslException {
		SaslCramMd5 cram = new SaslCramMd5();
		cram.setPassword(password);
		cram.setUsername(user);
		cram.setChallange(challenge);
		String clientResponse = cram.getClientResponse();
		completed = true;
		// String.getBytes encodes with the platform default charset.
		return clientResponse.getBytes();
	}

	@Override
	public String getMechanismName() {
		return "CRAM-MD5";
	}

	@Override
	public Object getNegotiatedProperty(String propName) {
		return null;
	}

	@Override
	public boolean hasInitialResponse() {
		// No initial response, so the exchange starts only when the server sends its challenge.
		return false;
	}

	@Override
	public boolean isComplete() {
		return completed;
	}

	@Override
	public byte[] unwrap(byte[] incoming, int offset, int len)
			throws SaslException {
		return null;
	}

	@Override
	public byte[] wrap(byte[] outgoing, int offset, int len)
			throws SaslException {
		return null;
	}
}
