/*
 * Holds the sound, vibration and LED choices used to build a notification channel. computeHash
 * puts the six values into JSON under fixed keys, prints it with two-space indentation, logs it,
 * and returns the MD5 of that text. Changing any value changes the hash; JSON or digest errors are
 * rethrown as RuntimeException.
 */
package com.elmelia.newmail;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;

import java.security.NoSuchAlgorithmException;

import my.org.json.JSONException;
import my.org.json.JSONObject;

/**
 * For notification hash computation.
 */
class NotificationSettings {
	public boolean playSound;
	public boolean playDefaultSound;
	public Uri soundUri;
	public boolean vibrate;
	public boolean led;
	public int ledColor;

	public String computeHash() {
		try {
			JSONObject json = new JSONObject();
			json.put("playSound", playSound);
			json.put("playDefaultSound", playDefaultSound);
			json.M("customSoundToPlay", soundUri);
			json.put("vibrate", vibrate);
			json.put("led", led);
			json.put("ledARGB", ledColor);

			int indentSpaces = 2;
			String text = json.toString(indentSpaces);

			Track.me("Notifications", "[Computed] %s", text);

			return AndroidUtils.hashString(text, "MD5");
		}
		catch (JSONException | NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
