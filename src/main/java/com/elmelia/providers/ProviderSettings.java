/*
 * Persisted server settings for one incoming or outgoing connection: host, port, security, login
 * template, credentials and tokens. ProviderXmlHandler starts from these field defaults when an
 * XML attribute is absent. saveSettings writes the current values through ProviderSettingsCache.
 */
package com.elmelia.providers;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.database.repository.SimpleRecord;
import com.elmelia.importexport.Exportable;
import com.elmelia.models.ProviderSettingsCache;

import java.util.Date;

public class ProviderSettings extends SimpleRecord implements Exportable {
	public String protocol;
	public String host;
	public int port;
	public boolean ssl;
	public int keepAlive = 60;
	@annotations.Persisted
	@Deprecated
	public boolean obsolete_loginByEmail;
	
	public String loginTemplate;
	public boolean pop3beforeSmtp;
	
	public int connectionType = 0;
	
	public String accessToken;
	public String refreshToken;
	public Date expiry;
	
	public String username;
	public String password;
	
	public String discoveredHost;
	
	public boolean autoDiscover;
	public int accountId;
	
	public boolean isAuthToken;
	public int oauthProviderId = -1;
	public boolean isOffice365;
	public boolean behindISA;

	public int exchangeVersion;
	
	/**
	 * OAuth needs both the token flag and a provider id other than the default -1.
	 */
	public boolean isOAuth() {
		if (!isAuthToken) {
			return false;
		}
		return oauthProviderId != -1;
	}
	
	public void saveSettings() {
		DependencyLocator.getInstance3(ProviderSettingsCache.class).updateSettings(this);
	}

}
