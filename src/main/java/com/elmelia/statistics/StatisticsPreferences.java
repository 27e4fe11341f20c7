/*
 * Preference store holding one boolean under the uuid key, read as false when unset. Instances
 * come only from create(), and changes persist when save calls commit.
 */
package com.elmelia.statistics;

import com.jalnetor.commons.preferences.PreferenceStore;

public class StatisticsPreferences extends PreferenceStore {

	public static StatisticsPreferences create() {
		return new StatisticsPreferences();
	}

	private StatisticsPreferences() {
	}

	public void setUuid(boolean value) {
		set(PreferenceKeys.UUID_KEY, value);
	}

	public boolean getUuid() {
		return _bool(PreferenceKeys.UUID_KEY, false);
	}

	public void save() {
		commit();
	}

	@Override
	protected String getPreferencesName() {
		return "com.jalnetor.statistic";
	}

	private static class PreferenceKeys {
		public static final String UUID_KEY = "uuid";
	}
}
