/*
 * Checks an account's login against a fixed list of provider settings given at construction. It
 * overrides ProviderSettingsChecker.findProviders to return that list, whatever the email is.
 */
package com.elmelia.activity.account;

import autodiscover.AutodiscoverResult;

import com.elmelia.ProviderSettingsChecker;
import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderSettings;

import java.util.List;

public class ProviderListHandler implements RequestHandler {
	private List<ProviderSettings> providers;

	public ProviderListHandler(List<ProviderSettings> providers) {
		this.providers = providers;
	}

	@Override
	public AutodiscoverResult handle(final AccountModel request) {
		ProviderSettingsChecker settingsChecker = new ProviderSettingsChecker() {

			@Override
			protected List<ProviderSettings> findProviders(String email) {
				return providers;
			}

		};
		return settingsChecker.checkLogin(request);
	}

}
