/*
 * Stores provider settings records, which are created, updated and read back by integer id.
 */
package com.elmelia.models;

import com.elmelia.providers.ProviderSettings;

public interface IUsedSettingsRepository {
	void create(ProviderSettings settings);
	void update(ProviderSettings settings);
	ProviderSettings getById(int id);
}
