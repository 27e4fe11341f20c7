/*
 * Caches ProviderSettings by id in memory, in front of a repository. A read loads from the
 * repository on a cache miss; a write saves to the repository first and then updates the cache.
 * Every public method is synchronized on the instance, so the map is only touched under that lock.
 */
package com.elmelia.models;

import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.providers.ProviderSettings;

import java.util.HashMap;
import java.util.List;

public class ProviderSettingsCache {
	private ProviderSettingsRepository providerStore;
	private HashMap<Integer, ProviderSettings> cache = new HashMap<>();

	@Inject
	public ProviderSettingsCache(ProviderSettingsRepository providerSettings) {
		this.providerStore = providerSettings;
	}

	/**
	 * Null settings are skipped, so a lookup that found nothing is not remembered and is retried
	 * on the next call.
	 */
	private void cacheSettings(ProviderSettings settings) {
		if (settings == null) {
			return;
		}
		// The key is the settings' own id, not the id that was requested.
		cache.put(settings.id, settings);
	}

	public synchronized ProviderSettings getSettings(int providerId) {
		if (!cache.containsKey(providerId)) {
			ProviderSettings settings = providerStore.findById(providerId);
			cacheSettings(settings);
		}
		return cache.get(providerId);
	}

	public synchronized void updateSettings(ProviderSettings providerSettings) {
		// Wraps the single item in a one-element list, so both update paths share the same
		// save-then-cache sequence.
		List<ProviderSettings> list = AndroidUtils.listOfArray(new ProviderSettings[]{providerSettings});
		updateAllSettings(list);
	}

	public synchronized void updateAllSettings(List<ProviderSettings> settings) {
		// The save runs first; if saveAll throws, the loop never runs and the cache is left as it
		// was.
		providerStore.saveAll(settings);
		for (ProviderSettings setting : settings) {
			cacheSettings(setting);
		}
	}
}
