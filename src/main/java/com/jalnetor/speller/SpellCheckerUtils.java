/*
 * Reads and writes the spell-check language in SpellerPrefs and logs each access on the SpellCheck
 * channel. It also wires a SpellCheckRunner into a SuggestionsPopup for an EditText.
 */
package com.jalnetor.speller;

import android.widget.EditText;
import android.widget.ProgressBar;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.diagnostic.Track;

public class SpellCheckerUtils {

	public static String getLanguage2() {
		SpellerPrefs prefs = SpellerPrefs.load();
		String language = prefs.language;
		logDebug("getLanguage() = %s", language);
		return language;
	}

	public static void saveLanguage2(String language) {
		logDebug("saveLanguage(%s)", language);
		// Only the language field of the loaded prefs is changed before they are saved.
		SpellerPrefs prefs = SpellerPrefs.load();
		prefs.language = language;
		prefs.save();
	}

	public static SuggestionsPopup createSpellChecker(MyActivity activity, EditText editText, ProgressBar progressBar) {
		SpellCheckRunner runner = new SpellCheckRunner(activity, editText, progressBar);
		return new SuggestionsPopup(activity, editText, runner);
	}

	private static void logDebug(String format, Object... args) {
		// Returns before formatting anything when the SpellCheck channel is disabled.
		boolean skip = Track.isDisabled("SpellCheck");
		if (skip)
			return;

		format = "[SpellCheckerUtils] " + format;

		Track.me("SpellCheck", format, args);
	}
}
