/*
 * Shows a single-choice dialog of language labels and values taken from resource arrays, with the
 * given language preselected. When the positive button is pressed, the selection is handed to the
 * subclass through onLanguageSelected.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commonslibrary.R;
import com.elmelia.AdapterFactory;
import com.elmelia.NameValueAdapter;
import com.elmelia.Strings;

public abstract class LanguagePicker {
	private Activity activity;
	private ChoiceDialog dialog;

	public LanguagePicker(Activity activity) {
		this.activity = activity;
	}

	public void showLanguageDialog(final String language) {
		Context wrapper = ThemeUtils.wrapWithDialogTheme(activity);
		NameValueAdapter l = AdapterFactory.create(wrapper, R.array.language_labels, R.array.language_values);

		dialog = new ChoiceDialog(activity, language);
		dialog.populate(l);
		dialog.setTitle(Strings.languageTitle());
		dialog.setPositiveButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String newLanguage = (String) dialog.getSelectedItem();
				onLanguageSelected(newLanguage);
			}
		});
		dialog.show();
	}

	/**
	 * Receives whatever the dialog reports as selected, cast to String, on each positive-button
	 * click.
	 */
	protected abstract void onLanguageSelected(String language);

}
