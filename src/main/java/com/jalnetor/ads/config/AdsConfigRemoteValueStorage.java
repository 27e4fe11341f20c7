/*
 * Persists the last fetched config JSON and its fetch time together in a private SharedPreferences
 * file, and can read, overwrite or wipe them. Writes use commit, so they complete synchronously
 * before returning.
 */
package com.jalnetor.ads.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.commons.utils.AppUtils;

public class AdsConfigRemoteValueStorage {
	private static final String PREFS_STRING_CONFIG = "config";
	private static final String PREFS_STRING_TIMESTAMP = "timestamp";

	public static void clear() {
		SharedPreferences.Editor ed = getPreferences().edit();
		ed.clear();
		ed.commit();
	}

	private static SharedPreferences getPreferences() {
		return AppUtils.getContext().getSharedPreferences("ads.config.v1", Context.MODE_PRIVATE);
	}

	public static AdsConfigRemoteValue read() {
		SharedPreferences p = getPreferences();

		AdsConfigRemoteValue stored = new AdsConfigRemoteValue();

		// When nothing is stored, value is null and timestamp is 0. The synchronizer turns that
		// into defaults and treats the fetch time as the epoch.
		stored.value = p.getString(PREFS_STRING_CONFIG, null);
		stored.timestamp = p.getLong(PREFS_STRING_TIMESTAMP, 0L);

		return stored;
	}

	public static void write(AdsConfigRemoteValue toStore) {
		SharedPreferences.Editor ed = getPreferences().edit();
		ed.putString(PREFS_STRING_CONFIG, toStore.value);
		ed.putLong(PREFS_STRING_TIMESTAMP, toStore.timestamp);
		ed.commit();
	}
}
