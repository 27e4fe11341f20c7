package com.jalnetor.clouds.login;

import accounts.CloudAccount;
import accounts.Credentials;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.CloudHelper;

/**
 * Signs a user in to a cloud. A null result means the account is delivered later, through the
 * credentials' listener.
 */
public abstract class LoginHelper extends CloudHelper {

	protected LoginHelper(String trackName) {
		super(trackName);
	}

	public abstract CloudAccount login(Credentials credentials) throws CloudException;
}
