package com.elmelia.models;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.google.inject.Inject;
import com.elmelia.ProtocolNames;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.AccountPreferencesCache;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sender identities, loaded once from the IdentityRepository and kept by id. Writes go to the
 * store first, then to the cache. All public methods are synchronized on this instance.
 */
public class AccountCache {
	private final IdentityRepository store;
	private Map<Integer, Identity> cache;

	@Inject
	public AccountCache(IdentityRepository store) {
		this.store = store;
	}

	public AccountCache() {
		this(new IdentityRepository());
	}

	private Map<Integer, Identity> items() {
		if (cache == null) {
			cache = new LinkedHashMap<Integer, Identity>();
			for (Identity i : store.findAll()) {
				cache.put(i.id, i);
			}
		}
		return cache;
	}

	/**
	 * A copy of the current identities, in load order.
	 */
	public synchronized Collection<Identity> getAll() {
		return new ArrayList<Identity>(items().values());
	}

	/**
	 * Null when no identity has this id.
	 */
	public synchronized Identity getById(int id) {
		return items().get(id);
	}

	/**
	 * Inserts a new identity (id -1, given its id by the store) or updates a stored one.
	 */
	public synchronized void save(Identity identity) {
		// A new identity gets its own SMTP settings, empty until its SMTP screen fills them in.
		if (identity.id == -1) {
			ProviderSettings smtp = new ProviderSettings();
			smtp.protocol = ProtocolNames.PROTOCOL_SMTP;
			DependencyLocator.getInstance3(ProviderSettingsCache.class).updateSettings(smtp);
			identity.smtpSettingsKey = smtp.id;
			// Compose's From and the sender know senders as rows of the accounts table: the
			// identity gets one with no incoming settings, sending through its own SMTP settings.
			AccountModel account = new AccountModel();
			account.email = identity.email;
			account.incomingId = -1;
			account.outgoingId = smtp.id;
			DependencyLocator.getInstance3(AccountsRepository.class).insertAccount(account);
			DependencyLocator.getInstance3(AccountStore.class).load();
		}
		store.save(identity);
		items().put(identity.id, identity);
		// The sender and compose read the From name, Reply-To, auto Cc/Bcc and the account whose
		// Sent folder keeps the sent mail from the account preferences of the From address: the
		// identity's values are kept there too.
		AccountPreferences preferences = AccountPreferences.forEmail(identity.email);
		preferences.emailPersonal = identity.personalName;
		preferences.replyTo = identity.replyTo;
		preferences.autoCc = identity.autoCc;
		preferences.autoBcc = identity.autoBcc;
		preferences.accountToReuse = identity.accountToReuse;
		preferences.save();
	}

	/**
	 * Removes the identity and its row in the accounts table; the identities list calls this for
	 * its delete command.
	 */
	public synchronized void update(Identity identity) {
		store.deleteEntity(identity);
		items().remove(identity.id);
		AccountStore accounts = DependencyLocator.getInstance3(AccountStore.class);
		AccountModel account = accounts.getAccountByEmail(identity.email);
		if (account != null) {
			accounts.removeAccount(account);
		}
		// The values save kept in the account preferences of its address go with it.
		DependencyLocator.getInstance3(AccountPreferencesCache.class).removeAccountPreferences(identity.email);
	}
}
