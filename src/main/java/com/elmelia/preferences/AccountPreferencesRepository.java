/*
 * Binds PreferenceSpec to Preferences, AccountPreferences and String, adding no members.
 */
package com.elmelia.preferences;

import com.elmelia.preferences.commons.PreferenceSpec;

public class AccountPreferencesRepository extends PreferenceSpec<Preferences, AccountPreferences, String> {
}
