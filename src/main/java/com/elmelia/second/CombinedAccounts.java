package com.elmelia.second;

import com.google.inject.Inject;

/**
 * The accounts shown together in the combined inbox: every visible receiving account.
 */
public class CombinedAccounts {
	private EnabledAccountsCache enabledAccounts;

	@Inject
	public CombinedAccounts(EnabledAccountsCache enabledAccounts) {
		this.enabledAccounts = enabledAccounts;
	}

	public String[] getEmails() {
		return enabledAccounts.getEnabledEmails();
	}
}
