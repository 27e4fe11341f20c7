package com.elmelia.ads;

import android.app.Activity;

import com.jalnetor.ads.AdsConstants;
import com.jalnetor.commons.diagnostic.LogTags;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.preferences.PreferenceStore;
import com.jalnetor.commons.utils.DateUtils;

import java.util.Date;

/**
 * Keeps the user's ad consent state fresh for the screen that shows ads. No consent service is
 * linked into this build, so ads run without personalisation and an update only records when the
 * state was last looked at.
 */
public class ConsentManager {

	// The consent state is looked at again after this many days.
	private static final int UPDATE_INTERVAL_DAYS = 30;

	private final Activity _activity;

	public ConsentManager(Activity activity) {
		_activity = activity;
	}

	/**
	 * Updates the consent state when ads are on and the last update is missing or too old.
	 */
	public void updateIfOutdated2() {
		if (AdsConstants.isPaidVersion || !AdsConstants.isAdsEnabled) {
			return;
		}

		ConsentPreferences prefs = new ConsentPreferences();
		Date lastUpdate = prefs.lastUpdate();
		if (lastUpdate != null && DateUtils.gt(lastUpdate, DateUtils.certainDaysEarlier(UPDATE_INTERVAL_DAYS))) {
			return;
		}

		Track.me(LogTags.CONSENT, "[%s] consent state outdated (last update %s), personalized = false", _activity.getClass().getSimpleName(), lastUpdate);
		prefs.personalized(false);
		prefs.lastUpdate(DateUtils.now());
		prefs.commit();
	}

	private static class ConsentPreferences extends PreferenceStore {

		@Override
		protected String getPreferencesName() {
			return "com.elmelia.consent";
		}

		Date lastUpdate() {
			return _date("lastUpdate");
		}

		void lastUpdate(Date value) {
			set("lastUpdate", value);
		}

		void personalized(boolean value) {
			set("personalized", value);
		}
	}
}
