package com.elmelia.oauth;

import android.content.Context;

import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import accounts.CloudAccount;
import app.auth.callbacks.AccountStore;

import org.scribe.model.j_2;

/**
 * Cloud storage logins (Google Drive, provider 6): the token is kept as the cloud's account, as
 * the file browser reads it back.
 */
public class CloudTokenHandler implements OAuthHandler {

	private static AccountStore getStore() {
		return new com.jalnetor.clouds.gdrive.GDriveCloudType();
	}

	private static CloudAccount find(String email) {
		for (CloudAccount a : getStore().readAccounts()) {
			if (StringUtils.equalsIgnoreCase(a.username, email)) {
				return a;
			}
		}
		return null;
	}

	@Override
	public boolean supportsAccount(int providerId, String email) {
		return find(email) != null;
	}

	@Override
	public void handleAuthorization(int providerId, String email, j_2 accessToken) {
		CloudAccount account = new CloudAccount();
		account.username = email;
		account.token = OAuthTokens.getAccessToken(accessToken);
		account.refreshToken = OAuthTokens.getRefreshToken(accessToken);
		getStore().writeAccount(account);
	}

	@Override
	public void onTokenUpdated(String email, j_2 accessToken) {
		CloudAccount account = find(email);
		if (account != null) {
			// Written under the same user name, the account replaces the stored one.
			account.token = OAuthTokens.getAccessToken(accessToken);
			account.refreshToken = OAuthTokens.getRefreshToken(accessToken);
			getStore().writeAccount(account);
		}
	}

	@Override
	public void runAuthorizationDialog(Context context, String message, Runnable onDismiss) {
		DialogUtils.showMessageAndRun(context, message, onDismiss);
	}
}
