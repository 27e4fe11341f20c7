package com.elmelia.preferences;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AccountHelper;
import com.elmelia.Strings;
import com.elmelia.preferences.commons.AccountPreferencesBase;
import com.elmelia.utils.AppUtils;

import java.util.List;

/**
 * Binds the generic base to this app's global and per-account preferences, keyed by account email
 * string.
 */
public abstract class PreferencesManagerBase extends AccountPreferencesBase<Preferences, AccountPreferences, String> {

	@Override
	protected String normalizeKey(String identity) {
		// Keys go through the display label. The result can be null.
		String email = AccountHelper.getDisplayLabel(identity);
		return AndroidUtils.toStringOrNull(email);
	}

	@Override
	protected AccountPreferences loadAccountPreferences(String email) {
		return AccountPreferences.forEmail(email);
	}

	@Override
	protected Preferences createPreferences() {
		return Preferences.getCopy();
	}

	@Override
	protected void onAccountPreferenceChanged(AccountPreferences preferences) {
		// Account changes notify listeners, while global changes below are only saved.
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

	@Override
	protected void onRestart() {
		// A restart reinitializes logging.
		AppUtils.initLogging();
	}
}
