/*
 * Keeps the speller's chosen language in a private SharedPreferences file under the key
 * "spellLanguage": load reads it into a fresh instance, and save writes the field back. The
 * Context for both comes from DependencyLocator.
 */
package com.jalnetor.speller;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.commons.dependency.DependencyLocator;

public class SpellerPrefs {

	private static final String prefsName = "com.jalnetor.speller";

	public String language;

	public static SpellerPrefs load() {
		SharedPreferences prefs = getPreferences();
		SpellerPrefs settings = new SpellerPrefs();

		// A new instance's language is null, so null comes back when the key was never saved.
		settings.language = prefs.getString("spellLanguage", settings.language);

		return settings;
	}

	private static Context getContext() {
		return DependencyLocator.getInstance3(Context.class);
	}

	private static SharedPreferences getPreferences() {
		Context context = getContext();
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public void save() {
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();

		try {
			editor.putString("spellLanguage", language);
		} finally {
			// commit writes synchronously, and being in finally it still runs if putString throws.
			editor.commit();
		}
	}
}
