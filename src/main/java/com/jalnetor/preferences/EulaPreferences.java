/*
 * Persists the accepted EULA version and an identifier string in a named preference store, with
 * typed getters and setters over the inherited storage calls; instances come only from create(),
 * since the constructor is private.
 */
package com.jalnetor.preferences;

import com.jalnetor.commons.preferences.PreferenceStore;

public class EulaPreferences extends PreferenceStore {

	private EulaPreferences() {
	}

	public static EulaPreferences create() {
		return new EulaPreferences();
	}

	@Override
	protected String getPreferencesName() {
		return "com.jalnetor.commons";
	}

	public int getAcceptedEulaVersion() {
		// -1 means no version has been stored yet.
		return _int(Keys.ACCEPTED_EULA_VERSION_KEY, -1);
	}

	public void setAcceptedEulaVersion(int acceptedEulaVersion) {
		set(Keys.ACCEPTED_EULA_VERSION_KEY, acceptedEulaVersion);
	}

	public String getUuid() {
		return _string(Keys.UUID_KEY, null);
	}

	public void setUuid(String uuid) {
		set(Keys.UUID_KEY, uuid);
	}

	private static class Keys {

		public static final String UUID_KEY = "uuid";
		public static final String ACCEPTED_EULA_VERSION_KEY = "acceptedEulaVersion";

	}
}
