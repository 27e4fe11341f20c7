package com.elmelia.preferences;

/**
 * Supplies a PreferencesFragment as the helper for the base preferences screen.
 */
public class AutoResponseSettingsActivity extends MdPreferencesBaseActivity {
    @Override
    protected PreferencesManagerBase createHelper() {
        return new PreferencesFragment();
    }
}
