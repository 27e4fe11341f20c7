/*
 * Reports whether a version code equals the EULA version stored as accepted.
 */
package com.jalnetor.about;

import com.jalnetor.preferences.EulaPreferences;

public class VersionMatcher {

	public static boolean matchesStoredVersion(int versionCode) {
		return EulaPreferences.create().getAcceptedEulaVersion() == versionCode;
	}
}
