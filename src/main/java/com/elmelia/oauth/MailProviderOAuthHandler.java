package com.elmelia.oauth;

import android.content.Context;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.DialogUtils;
import com.elmelia.AccountCreationHandler;
import com.elmelia.AccountHelper;
import com.elmelia.database.rows.SaneBoxLoginRow;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSelection;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.sanebox.SaneBoxApi;
import com.elmelia.utils.AppUtils;

import org.scribe.model.j_2;

/**
 * Mail logins: a mail account whose servers sign in with the token, or a SaneBox login (provider
 * 5) whose folders are then read.
 */
public class MailProviderOAuthHandler implements OAuthHandler {
	private static final int SANEBOX = 5;

	@Override
	public boolean supportsAccount(int providerId, String email) {
		if (providerId == SANEBOX) {
			return SaneBoxApi.findLoginByEmail(email) != null;
		}
		return AccountHelper.hasAccount(email);
	}

	@Override
	public void handleAuthorization(int providerId, String email, j_2 accessToken) throws Exception {
		if (providerId == SANEBOX) {
			SaneBoxLoginRow login = new SaneBoxLoginRow();
			login.accessToken = OAuthTokens.getAccessToken(accessToken);
			login.refreshToken = OAuthTokens.getRefreshToken(accessToken);
			login.save();
			SaneBoxApi.syncAllLogins();
			return;
		}

		ProviderSelection selection = ProviderSelection.select(DependencyLocator.getInstance3(ProviderFinder.class).getAll(email));
		for (ProviderSettings s : new ProviderSettings[] { selection.smtpSettings, selection.pop3Settings, selection.imapSettings }) {
			if (s != null) {
				s.username = email;
				s.isAuthToken = true;
				s.oauthProviderId = providerId;
				setToken(s, accessToken);
			}
		}

		AccountModel account = new AccountModel();
		account.email = email;
		account.login = email;
		new AccountCreationHandler(ServiceLocator.getMailboxModel(), ServiceLocator.getNotifier()).onProvidersResolved(account, selection);
	}

	@Override
	public void onTokenUpdated(String email, j_2 accessToken) throws Exception {
		ProviderPair pair = AppUtils.getProviderSettings2(email);
		for (ProviderSettings s : new ProviderSettings[] { pair.incoming, pair.outgoing }) {
			if (s != null && s.isAuthToken) {
				setToken(s, accessToken);
				s.saveSettings();
			}
		}
	}

	private static void setToken(ProviderSettings s, j_2 accessToken) {
		s.accessToken = OAuthTokens.getAccessToken(accessToken);
		s.refreshToken = OAuthTokens.getRefreshToken(accessToken);
		s.expiry = accessToken.getExpiry();
	}

	@Override
	public void runAuthorizationDialog(Context context, String message, Runnable onDismiss) {
		DialogUtils.showMessageAndRun(context, message, onDismiss);
	}
}
