package com.adwhirl;

import com.adwhirl.util.AdWhirlUtils;

/**
 * The config JSON of one app key: the copy stored in AdWhirlPrefs while it is fresh, else a newly
 * fetched one, which is stored in its place.
 */
public class AdWhirlJsonEntity {

	// A stored config is used for 30 minutes.
	private static final long EXPIRE_MILLISECONDS = 30 * 60 * 1000;

	private final String _appKey;

	public AdWhirlJsonEntity(String appKey) {
		_appKey = appKey;
	}

	/**
	 * Null when nothing is stored and the fetch fails.
	 */
	public synchronized String getJsonString() {
		AdWhirlPrefs prefs = AdWhirlPrefs.read(_appKey);
		long now = AdWhirlUtils.getTimestamp();

		if (prefs.jsonString != null && prefs.timestamp != -1 && now - prefs.timestamp < EXPIRE_MILLISECONDS) {
			return prefs.jsonString;
		}

		String jsonString = AdWhirlUtils.getRemoteJsonString(_appKey);
		if (jsonString == null) {
			return prefs.jsonString;
		}

		prefs.jsonString = jsonString;
		prefs.timestamp = now;
		AdWhirlPrefs.write(_appKey, prefs);
		return jsonString;
	}
}
