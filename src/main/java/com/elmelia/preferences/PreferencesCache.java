/*
 * Thread-safe, lazily loaded holder in front of PreferencesRepository. get loads from the
 * repository only on the first call, then returns copy() of the held instance. save replaces the
 * held instance and writes it through to the repository.
 */
package com.elmelia.preferences;

import com.google.inject.Inject;

public class PreferencesCache {
	private PreferencesRepository _repository;
	private Preferences _preferences;
	
	@Inject
	public PreferencesCache(PreferencesRepository repository) {
		this._repository = repository;
	}
	
	public synchronized void save(Preferences preferences) {
		this._preferences = preferences;
		this._repository.save(preferences);
	}
	
	public synchronized Preferences get() {
		if (this._preferences == null) {
			this._preferences = this._repository.get();
		}
		// Callers get copy()'s result, not the held instance.
		return this._preferences.copy();
	}
}
