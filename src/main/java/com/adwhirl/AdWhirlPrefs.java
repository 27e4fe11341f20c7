/*
 * Stores one config JSON string and its timestamp per app key in a private SharedPreferences file
 * named after that key, using the application context from AndroidUtils. read returns null and -1
 * for values that were never stored, and write and clear commit their changes synchronously.
 */
package com.adwhirl;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.commons.utils.AndroidUtils;

public class AdWhirlPrefs {

	public String jsonString;
	public long timestamp;

	private static final String PREFS_STRING_CONFIG = "config";
	private static final String PREFS_STRING_TIMESTAMP = "timestamp";

	/**
	 * Removes both entries, so a later read gives null and -1.
	 */
	public static void clear(String appKey) {
		SharedPreferences prefs = getPreferences(AndroidUtils.getContext(), appKey);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * The app key is used as the preferences file name, so each key gets separate storage.
	 */
	private static SharedPreferences getPreferences(Context context, String appKey) {
		return context.getSharedPreferences(appKey, Context.MODE_PRIVATE);
	}

	public static AdWhirlPrefs read(String appKey) {
		Context context = AndroidUtils.getContext();
		SharedPreferences prefs = getPreferences(context, appKey);
		AdWhirlPrefs data = new AdWhirlPrefs();
		data.jsonString = prefs.getString(PREFS_STRING_CONFIG, null);
		data.timestamp = prefs.getLong(PREFS_STRING_TIMESTAMP, -1);
		return data;
	}

	public static void write(String appKey, AdWhirlPrefs data) {
		Context context = AndroidUtils.getContext();
		SharedPreferences prefs = getPreferences(context, appKey);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFS_STRING_CONFIG, data.jsonString);
		editor.putLong(PREFS_STRING_TIMESTAMP, data.timestamp);
		editor.commit();
	}

}
