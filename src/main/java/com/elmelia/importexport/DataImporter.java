/*
 * Applies parsed export data to the app's stores, replacing any stored item that shares a key with
 * an incoming one. importAll writes global preferences first when asked, then handles accounts,
 * rules, groups, bookmarks, quick responses and crypto settings in that order, each through its
 * own method. Subclasses supply the predicates that pick accounts, rules, groups and bookmarks;
 * quick responses and crypto settings get no predicate. Store instances come from the dependency
 * locator when the importer is built.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Converter;
import com.elmelia.FieldGetters;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleService;
import com.elmelia.rules.RuleUtils;
import com.elmelia.templates.QuickResponse;
import com.elmelia.templates.QuickResponseStore;
import com.elmelia.CryptoSettingsStore;

import java.util.List;
import java.util.Set;

public abstract class DataImporter {

    private AccountStore accountStore = DependencyLocator.getInstance3(AccountStore.class);
    private ProviderSettingsCache providerSettingsStore = DependencyLocator.getInstance3(ProviderSettingsCache.class);
    private RuleService ruleStore = DependencyLocator.getInstance3(RuleService.class);
    private GroupStore groupStore = DependencyLocator.getInstance3(GroupStore.class);
    private BookmarkCache bookmarkStore = DependencyLocator.getInstance3(BookmarkCache.class);
    private QuickResponseStore quickResponseStore = DependencyLocator.getInstance3(QuickResponseStore.class);

    private ExportedData data;

	public DataImporter(ExportedData data) {
		this.data = data;
	}


	/**
	 * Loads the stored preferences for the source's email and overwrites their copyable fields, so
	 * the fields FieldCopier skips keep their current values.
	 */
	private AccountPreferences copyAccountPreferences(AccountPreferences src) {
		String email = src.email;
		AccountPreferences trg = AccountPreferences.forEmail(email);
		FieldCopier.copyAnnotatedFields(src, trg);
		return trg;
	}

	/**
	 * Returns null for null input. Otherwise it overlays the copyable fields onto a fresh copy of
	 * the current preferences and leaves the rest as they are.
	 */
	private Preferences copyGlobalPreferences(Preferences src) {
		if (src == null)
			return src;

		Preferences trg = Preferences.getCopy();
		FieldCopier.copyAnnotatedFields(src, trg);
		return trg;
	}

	/**
	 * Overwrites the copyable fields of the stored settings with this id and keeps the stored
	 * object's other fields.
	 */
	private ProviderSettings copyProviderSettings(int id, ProviderSettings src) {
		ProviderSettings trg = providerSettingsStore.getSettings(id);
		FieldCopier.copyAnnotatedFields(src, trg);
		return trg;
	}

	private void importAccount(ExportedAccount exportedAccount, final String email, List<AccountSignatureRow> signatures) {
		// Only logged. The outgoing-only branch below is then skipped.
		if (exportedAccount.incoming == null && exportedAccount.outgoing == null) {
			Track.me("Warning", "%s, both incoming and outgoing are null.", email);
		}

		// An unknown email creates the account. With incoming settings it is added with both
		// settings objects; with only outgoing settings, those are saved first so the account can
		// point at their id. A known email keeps the account and updates its stored settings in
		// place.
		AccountModel account = accountStore.getAccountByEmail(email);
		if (account == null) {
			account = new AccountModel();
			account.email = exportedAccount.email;
			account.color = exportedAccount.color;

			if (exportedAccount.incoming != null) {
				accountStore.addAccount(account, exportedAccount.incoming, exportedAccount.outgoing);
			} else if (exportedAccount.outgoing != null) {
				providerSettingsStore.updateSettings(exportedAccount.outgoing);
				account.outgoingId = exportedAccount.outgoing.id;
				accountStore.updateAccount(account);
			}
		} else {
			importProviderSettings(account.incomingId, exportedAccount.incoming);
			importProviderSettings(account.outgoingId, exportedAccount.outgoing);
		}

		AccountPreferences p = exportedAccount.prefs;
		if (p != null) {
			p = copyAccountPreferences(p);
			// Signature text passes through toProPackage before saving, as do the signature rows
			// below and the global default signature.
			p.signature = com.elmelia.utils.AppUtils.toProPackage(p.signature);
			p.saveAndNotify();
		}

		// Keeps the rows whose email equals the lowercased account email, then replaces that
		// account's signatures with them, even when the list is empty.
		List<AccountSignatureRow> list = AppUtils.filterCollection(signatures, new Converter<AccountSignatureRow, Boolean>() {
			@Override
			public Boolean get(AccountSignatureRow row) {
				return AppUtils.equal(row.email, email);
			}
		});

		for (AccountSignatureRow signature : list) {
			signature.signatureHtml = com.elmelia.utils.AppUtils.toProPackage(signature.signatureHtml);
		}

		com.elmelia.utils.AppUtils.getRepository().replaceSignatures(email, list);
	}

	/**
	 * Each email is lowercased before the predicate, and that lowercased form is passed on for the
	 * account lookup and signature matching.
	 */
	private void importAccounts(List<ExportedAccount> accounts, List<AccountSignatureRow> signatures) {
		for (ExportedAccount account : accounts) {
			String email = account.email;
			email = email.toLowerCase();
			if (!isEmailIncluded(email))
				continue;

			importAccount(account, email, signatures);
		}
	}

    /**
     * Deleting first makes a bookmark with the same email and path get replaced instead of
     * doubled.
     */
    private void importBookmarks(List<Bookmark> bookmarks) {
		for (Bookmark bookmark : bookmarks) {
			if (!isBookmarkIncluded(bookmark))
				continue;

			bookmarkStore.deleteByEmailAndPath(bookmark.email, bookmark.path);
			bookmarkStore.save2(bookmark);
		}
	}

    /**
     * Every row is applied with no predicate; the store's settings for that email are removed
     * before the row is added.
     */
    private void importCryptoSettings(List<CryptoSettingsRow> cryptoSettings) {
		CryptoSettingsStore store = com.elmelia.utils.AppUtils.getAccountService();
		for (CryptoSettingsRow row : cryptoSettings) {
			store.removeSettings(row.email);
			store.addSettings(row);
		}
	}

    /**
     * Names are lowercased only for the predicate; delete and save use the name as stored.
     */
    private void importGroups(List<Group> groups) {
		for (Group group : groups) {
			if (!isGroupIncluded(group.name.toLowerCase()))
				continue;

			groupStore.delete(group.name);
			groupStore.save(group);
		}
	}

    /**
     * Skips responses with null or empty text, and any whose trimmed text is among the values
     * FieldGetters.trimmedTemplateBody gives for responses already stored. That set is built once,
     * before the loop.
     */
    private void importQuickResponses(List<QuickResponse> quickResponses) {
		Set<String> existing = com.elmelia.utils.AppUtils.toSet(quickResponseStore.getAll(), FieldGetters.trimmedTemplateBody);
		for (QuickResponse quickResponse : quickResponses) {
			if (StringUtils.isNullOrEmpty(quickResponse.text))
				continue;
			if (existing.contains(quickResponse.text.trim()))
				continue;

			quickResponseStore.save(quickResponse);
		}
	}

    private void importRules(List<Rule> rules) {
		// Rules are sorted before saving. Each included rule replaces any stored rule with the
		// same group, email and name.
		RuleUtils.sortRules(rules);
		for (Rule rule : rules) {
            if (!isRuleIncluded(rule.name.toLowerCase()))
				continue;

			ruleStore.removeRuleByName(rule.group, rule.email, rule.name);
			ruleStore.saveRules(rule);
		}
	}

    /**
     * An id of -1 or null source settings means nothing is written for that side.
     */
    private void importProviderSettings(int id, ProviderSettings src) {
		if (id == -1)
			return;

		if (src == null)
			return;

		ProviderSettings trg = copyProviderSettings(id, src);
		providerSettingsStore.updateSettings(trg);
	}

	/**
	 * Global preferences are stored with save, while account preferences use saveAndNotify.
	 */
	public void importAll(boolean importPrefs) {
		if (importPrefs && data.prefs != null) {
			Preferences p = copyGlobalPreferences(data.prefs);
			p.defaultSignature = com.elmelia.utils.AppUtils.toProPackage(p.defaultSignature);
			p.save();
		}

		importAccounts(data.accounts, data.signatures);
		importRules(data.rules);
		importGroups(data.groups);
		importBookmarks(data.bookmarks);
		importQuickResponses(data.quickResponses);
		importCryptoSettings(data.cryptoSettings);
	}

	protected abstract boolean isRuleIncluded(String ruleName);

	protected abstract boolean isGroupIncluded(String groupName);

	protected abstract boolean isEmailIncluded(String email);

	protected abstract boolean isBookmarkIncluded(Bookmark bookmark);

}
