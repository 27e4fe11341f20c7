/*
 * Gathers the app's current settings into one ExportedData object for saving. The constructor
 * looks up six stores from DependencyLocator. collect then fills in the global preferences, quick
 * responses, one ExportedAccount per account, signatures, crypto settings, every rule of every
 * RuleGroup, address-book groups and bookmarks. Nothing is filtered here; choosing what to keep
 * happens later.
 */
package com.elmelia.importexport;

import java.util.List;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleService;
import com.elmelia.templates.QuickResponseStore;
import com.elmelia.utils.AppUtils;

public class ExportedDataCollector {
	private AccountStore accountModel;
	private ProviderSettingsCache accountStore;
	private RuleService ruleStore;
	private GroupStore groupStore;
	private BookmarkCache bookmarkStore;
	private QuickResponseStore quickResponseStore;

	public ExportedDataCollector() {
		this.accountModel = DependencyLocator.getInstance3(AccountStore.class);
		this.accountStore = DependencyLocator.getInstance3(ProviderSettingsCache.class);
		this.ruleStore = DependencyLocator.getInstance3(RuleService.class);
		this.groupStore = DependencyLocator.getInstance3(GroupStore.class);
		this.bookmarkStore = DependencyLocator.getInstance3(BookmarkCache.class);
		this.quickResponseStore = DependencyLocator.getInstance3(QuickResponseStore.class);
	}

	/**
	 * Copies the email and color, then looks up server settings by id. An id of -1 leaves incoming
	 * or outgoing null. The import screen uses a null incoming to list the entry as an identity
	 * rather than an account.
	 */
	private ExportedAccount toExportedAccount(ProviderSettingsCache providerAccountStore, AccountModel accountModel) {
		ExportedAccount a = new ExportedAccount();
		a.email = accountModel.email;
		a.color = accountModel.color;
		if (accountModel.incomingId != -1) {
			a.incoming = providerAccountStore.getSettings(accountModel.incomingId);
		}
		if (accountModel.outgoingId != -1) {
			a.outgoing = providerAccountStore.getSettings(accountModel.outgoingId);
		}
		a.prefs = AccountPreferences.forEmail(accountModel.email);
		return a;
	}

	public ExportedData collect() {
		ExportedData all = new ExportedData();
		all.prefs = Preferences.getCopy();
		all.quickResponses = quickResponseStore.getAll();
		// Iterates a copy of the account list from the AccountStore held in accountModel, adding
		// one ExportedAccount per account in that order.
		for (AccountModel m : accountModel.getAccountsCopy()) {
			ExportedAccount exportedAccount = toExportedAccount(accountStore, m);
			all.accounts.add(exportedAccount);
		}
		all.signatures = AppUtils.getAllSignatures();
		all.cryptoSettings = AppUtils.getAccountService().getCryptoSettings();

		// Rules from all groups are appended into one flat list, in RuleGroup declaration order.
		for (RuleGroup group : RuleGroup.values()) {
			List<Rule> rules = ruleStore.getRulesForGroup(group);
			for (Rule rule : rules) {
				all.rules.add(rule);
			}
		}

		// Groups and bookmarks are appended in store order; the activity relies on this order when
		// it maps check boxes back to items.
		for (Group item : groupStore.getAll()) {
			all.groups.add(item);
		}
		for (Bookmark item : bookmarkStore.getAll()) {
			all.bookmarks.add(item);
		}

		return all;
	}
}
