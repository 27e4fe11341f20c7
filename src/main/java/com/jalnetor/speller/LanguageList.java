/*
 * Reads the language codes from the language_values array once, at construction, and converts
 * between a code and its index in that array.
 */
package com.jalnetor.speller;

import android.app.Activity;
import android.content.res.Resources;

import com.jalnetor.commonslibrary.R;

public class LanguageList {

	private String[] languages;
	private Resources resources;

	public LanguageList(Activity activity) {
		resources = activity.getResources();
		languages = resources.getStringArray(R.array.language_values);
	}

	public int indexOfLanguage(String language) {
		for (int i = 0; i < languages.length; i++)
			if (languages[i].equals(language))
				return i;
		// Any code with no match gives -1, and so does null.
		return -1;
	}

	public String getLanguageCode(int selected) {
		return languages[selected];
	}

}
