/*
 * Yields SharedPreferences by name and mode; PreferenceStore looks it up via DependencyLocator.
 */
package com.jalnetor.commons.preferences;

import android.content.SharedPreferences;

public interface PreferencesFactory {
    SharedPreferences getPreferences(String name, int mode);
}
