/*
 * Reads one setting's app-wide value from the preferences object.
 */
package com.elmelia.preferences.commons;

public interface PreferenceReader<Preferences> {
	Object get(Preferences preferences);
}
