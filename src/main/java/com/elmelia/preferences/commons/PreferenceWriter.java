/*
 * Writes one setting's new app-wide value into the preferences object.
 */
package com.elmelia.preferences.commons;

public interface PreferenceWriter<Preferences> {
	void set(Preferences preferences, Object value);
}
