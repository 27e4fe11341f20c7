/*
 * Binds the generic account-preferences base class to this app's types. It supplies the list of
 * account emails and their display titles, creates per-account and global preference objects, and
 * persists each kind when changed: account changes go through saveAndNotify and global ones
 * through save. Screens attach items to a setting either per account or globally, and the hosting
 * activity forwards setup through initialize and commands through handleCommand.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.jalnetor.activity.ActivityCommand;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AccountHelper;
import com.elmelia.Strings;
import com.elmelia.preferences.commons.AccountPreferencesBase;
import com.elmelia.utils.AppUtils;

import java.util.List;

public abstract class PreferencesManagerBase extends AccountPreferencesBase<Preferences, AccountPreferences, String> {
	/**
	 * Set by screens when a change needs more than a summary refresh.
	 */
	protected boolean isChanged;

	/**
	 * Per-account binding, which is stored through createAccountPreferences and
	 * onAccountPreferenceChanged.
	 */
	protected void bindAccountPreference(PreferenceItem item, AccountPreferencesRepository spec) {
		addPreferenceBinding(item, spec);
	}

	/**
	 * Global binding, which is stored through createPreferences and onPreferenceChanged.
	 */
	protected void bindGlobalPreference(PreferenceItem item, AccountPreferencesRepository spec) {
		addSinglePreference(item, spec);
	}

	@Override
	protected String getAccountTitle(String identity) {
		CharSequence email = AccountHelper.getDisplayLabel(identity);
		// Converts the label to a String, and the result may be null.
		return AndroidUtils.toStringOrNull(email);
	}

	@Override
	protected AccountPreferences createAccountPreferences(String email) {
		return AccountPreferences.forEmail(email);
	}

	@Override
	protected Preferences createPreferences() {
		return Preferences.getCopy();
	}

	@Override
	protected void onAccountPreferenceChanged(AccountPreferences preferences) {
		preferences.saveAndNotify();
	}

	@Override
	protected void onPreferenceChanged(Preferences preferences) {
		preferences.save();
	}

	@Override
	protected List<String> getAccountIdentities() {
		return AccountHelper.getEmailList();
	}

	@Override
	protected String getSharedPreferenceKey() {
		return Strings.sharedPreferenceKey();
	}

	public void initialize(Activity activity, Bundle savedInstanceState, ListView listView) {
		init(activity, savedInstanceState, listView);
	}

	/**
	 * A back press first steps back through the opened sub-lists.
	 */
	public boolean handleCommand(ActivityCommand command) {
		return consumeBack(command);
	}

	@Override
	protected void onRestart() {
		AppUtils.initLogging();
	}
}
