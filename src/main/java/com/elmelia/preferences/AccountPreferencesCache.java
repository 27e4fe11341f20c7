package com.elmelia.preferences;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.google.inject.Inject;

import java.util.HashMap;

public class AccountPreferencesCache {

	private HashMap<String, AccountPreferences> cache = new HashMap<String, AccountPreferences>();
	private AccountPreferencesDao storage = DependencyLocator.getInstance3(AccountPreferencesDao.class);

	@Inject
	public AccountPreferencesCache() {
	}

	/**
	 * Storage is read once per email. Callers get a clone, so their edits reach the cache only
	 * through saveAccountPreferences.
	 */
	public synchronized AccountPreferences getAccountPreferences(String email) {
		if (cache.get(email) == null) {
			cache.put(email, storage.loadByEmail(email));
		}

		AccountPreferences p = (AccountPreferences) cache.get(email).clone();

		return p;
	}

	public synchronized void removeAccountPreferences(String email) {
		cache.remove(email);
		storage.deleteByEmail(email);
	}

	public synchronized void saveAccountPreferences(AccountPreferences p) {
		// A clone of the passed instance is cached. Later changes the caller makes to it will not
		// appear in clones returned afterwards.
		cache.put(p.email, (AccountPreferences) p.clone());
		storage.save(p);
	}
}
