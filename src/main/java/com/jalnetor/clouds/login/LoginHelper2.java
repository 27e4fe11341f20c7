package com.jalnetor.clouds.login;

import cloud.CloudAccount;
import cloud.Credentials;
import com.jalnetor.clouds.exceptions.CloudException;

/**
 * A login shown in a web page of the service. LogInRes is the text shown while it loads.
 */
public abstract class LoginHelper2 extends LoginHelper {
	public static int LogInRes;

	protected LoginHelper2(String trackName) {
		super(trackName);
	}

	protected abstract String getUserAgent();

	/**
	 * Credentials of the other kind are copied; their cloud is the storage signed in to.
	 */
	@Override
	public accounts.CloudAccount login(accounts.Credentials credentials) throws CloudException {
		if (credentials instanceof Credentials) {
			return login((Credentials) credentials);
		}
		Credentials c = new Credentials(credentials.login, credentials.password);
		c.activity = credentials.activity;
		c.cloud = credentials.cloud;
		c.storage = credentials.storage == null ? credentials.cloud : credentials.storage;
		c.listener = credentials.listener;
		return login(c);
	}

	/** Logs the attempt; subclasses open the page and deliver the account later. */
	public CloudAccount login(Credentials credentials) throws CloudException {
		track("Login: %s. Agent: %s", credentials.login, getUserAgent());
		return null;
	}
}
