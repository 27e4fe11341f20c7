/*
 * Stores the running build's version name in the private "my_prefs" preferences and compares it
 * with the stored one; isVersionCurrent() stays false until saveVersion() has written the current
 * name.
 */
package com.elmelia;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmelia.dependency.ServiceLocator;

public class AppVersion {

	private static final String versionKey = "version";

	public static boolean isVersionCurrent() {
		SharedPreferences prefs = getPrefs();
		String version = prefs.getString(versionKey, null);
		com.jalnetor.commons.utils.AppVersion appVersion = com.jalnetor.commons.utils.AppVersion.getInstance();
		// The call is made on the library's versionName, so a missing stored value (null) just
		// gives false instead of throwing.
		if (appVersion.versionName.equals(version)) {
			return true;
		}
		return false;
	}

	private static SharedPreferences getPrefs() {
		return ServiceLocator.getContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
	}

	public static void saveVersion() {
		com.jalnetor.commons.utils.AppVersion appVersion = com.jalnetor.commons.utils.AppVersion.getInstance();
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(versionKey, appVersion.versionName);
		// commit() blocks until the write is persisted.
		editor.commit();
	}

}
