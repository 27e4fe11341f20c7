/*
 * Adapts a fixed list of ProviderSettings into a RequestHandler. handle runs a
 * ProviderSettingsChecker on the identity but overrides its provider lookup to return that list
 * for any domain, so only the given settings are tried.
 */
package com.elmelia.activity.account;

import com.elmelia.ProviderSettingsChecker;
import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderSettings;

import autodiscover.AutodiscoverResult;

import java.util.List;

public class SettingsResolver implements RequestHandler {
	private List<ProviderSettings> settings;

	public SettingsResolver(List<ProviderSettings> settings) {
		this.settings = settings;
	}

	@Override
	public AutodiscoverResult handle(AccountModel identity) {
		ProviderSettingsChecker checker = new ProviderSettingsChecker() {
			@Override
			protected List<ProviderSettings> findProviders(String domain) {
				return SettingsResolver.this.settings;
			}
		};

		return checker.checkSettings(identity);
	}

}
