package com.elmelia;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderSettings;

/**
 * Answers questions about an account's server settings by its email.
 */
public class AccountSettingsService {
	/**
	 * The incoming protocol of the account with this email ("imap", "pop3", ...): "combined" for
	 * the combined inbox, null for an unknown email.
	 */
	public String encode(String email) {
		if (AccountStore.COMBINED_INBOX_EMAIL.equals(email)) {
			return ProtocolNames.PROTOCOL_COMBINED;
		}
		AccountModel account = DependencyLocator.getInstance3(AccountStore.class).getAccountByEmail(email);
		if (account == null) {
			return null;
		}
		ProviderSettings settings = DependencyLocator.getInstance3(ProviderSettingsCache.class).getSettings(account.incomingId);
		return settings == null ? null : settings.protocol;
	}
}
