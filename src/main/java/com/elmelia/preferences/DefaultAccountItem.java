/*
 * Binds a choice preference to the settings screen's preferences.defaultAccountToOpen, reading and
 * writing that field directly.
 */
package com.elmelia.preferences;

class DefaultAccountItem extends SettingsScreenBase.ChoicePreference {
	final SettingsScreenBase settingsScreen;

	DefaultAccountItem(SettingsScreenBase settingsScreen) {
		settingsScreen.super();
		this.settingsScreen = settingsScreen;
	}

	@Override
	protected String currentValue() {
		return settingsScreen.preferences.defaultAccountToOpen;
	}

	@Override
	protected void storeValue(String value) {
		settingsScreen.preferences.defaultAccountToOpen = value;
	}
}
