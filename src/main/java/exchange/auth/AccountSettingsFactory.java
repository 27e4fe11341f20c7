/*
 * Builds AccountSettings from stored provider settings: it copies the connection fields, fixes the
 * WebDAV path to BASE_PATH and picks the forms-login path from the Exchange version, with ISA
 * taking precedence.
 */
package exchange.auth;

import com.elmelia.providers.ProviderSettings;

public class AccountSettingsFactory {
	public static AccountSettings create(String email, ProviderSettings databaseSettings) {
		AccountSettings accountSettings = new AccountSettings();
		accountSettings.email = email;
		accountSettings.host = databaseSettings.host;
		accountSettings.password = databaseSettings.password;
		accountSettings.port = databaseSettings.port;
		accountSettings.ssl = databaseSettings.ssl;
		accountSettings.username = databaseSettings.username;
		accountSettings.path = ExchangePaths.BASE_PATH;
		accountSettings.exchangeVersion = databaseSettings.exchangeVersion;
		// Only VERSION_2003 gets the legacy path; any other version value gets the OWA path.
		if (accountSettings.exchangeVersion == ExchangeVersions.VERSION_2003) {
			accountSettings.authPath = ExchangePaths.LEGACY_AUTH_PATH;
		} else {
			accountSettings.authPath = ExchangePaths.OWA_AUTH_PATH;
		}

		boolean behindIsa = databaseSettings.behindISA;
		// ISA overrides the version choice, so even version 2003 behind ISA posts to
		// ISA_LOGON_PATH.
		if (behindIsa) {
			accountSettings.authPath = ExchangePaths.ISA_LOGON_PATH;
		}
		accountSettings.behindIsa = behindIsa;
		return accountSettings;
	}
}
