/*
 * Stores a new account with its incoming and outgoing server settings, then asks the mail service
 * to reload its accounts. Every register call runs these two steps in that order, so the service
 * reloads only after the account has been added. A failed reload is logged and swallowed, and the
 * added account stays in place.
 */
package com.elmelia.activity.account;

import com.elmelia.channels.MailService;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.models.Account;
import com.elmelia.models.IAccountsService;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.SettingsPack;

public class AccountRegistrator {
	protected IAccountsService _accounts;
	protected MailService _mailService;

	public AccountRegistrator(IAccountsService accounts, MailService mailService) {
		GcTracker.onCtor(this);
		_accounts = accounts;
		_mailService = mailService;
	}

	
	/**
	 * Picks the incoming settings by preference: IMAP if present, else POP3, else the test
	 * settings, which are passed on even if null. SMTP is always used as the outgoing side.
	 */
	public void register(Account account, SettingsPack settings) {
		if (settings.imap != null) {
			register(account, settings.imap, settings.smtp);
		} else if (settings.pop3 != null) {
			register(account, settings.pop3, settings.smtp);
		} else {
			register(account, settings.test, settings.smtp);
		}
	}

	public void register(Account account, ProviderSettings incoming,
			ProviderSettings outgoing) {

		addAccount(account, incoming, outgoing);
		refreshAccounts();
	}

	private void addAccount(Account account, ProviderSettings incoming,
			ProviderSettings outgoing) {

		_accounts.add(account, incoming, outgoing);
	}

	private void refreshAccounts() {
		Track.it("Account created, let's notify service about this.", "RefreshAccounts");

		// Catches any exception so a service error cannot undo or abort a registration that has
		// already been stored.
		try {
			_mailService.refreshAccounts();
		} catch (Exception e) {
			Track.it(
					"getMailService().refreshAccounts() failed: "
							+ e.getMessage(), "RefreshAccounts");
			Track.it(e);
		}
	}
}
