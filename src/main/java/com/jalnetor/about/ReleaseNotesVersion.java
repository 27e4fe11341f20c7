/*
 * Tracks which app version's release notes were last shown. It stores AppVersion's versionName
 * under "version" in the private "my_prefs" SharedPreferences.
 */
package com.jalnetor.about;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AppVersion;

public class ReleaseNotesVersion {

	private static final String VERSION_KEY = "version";

	public static boolean isCurrentVersionShown() {
		String version = getPrefs().getString(VERSION_KEY, null);
		// When nothing is stored, version is null and equals returns false.
		if (getVersionInfo().versionName.equals(version)) {
			return true;
		}
		return false;
	}

	private static SharedPreferences getPrefs() {
		return DependencyLocator.getInstance3(Context.class).getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
	}

	private static AppVersion getVersionInfo() {
		return AppVersion.getInstance();
	}

	public static void saveVersion() {
		AppVersion appVersion = ReleaseNotesVersion.getVersionInfo();
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(VERSION_KEY, appVersion.versionName);
		// commit writes the change synchronously.
		editor.commit();
	}
}
