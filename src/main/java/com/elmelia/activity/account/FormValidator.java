/*
 * Tracks whether all required text fields are non-empty. init attaches one shared text watcher, so
 * every edit rechecks validity and reports it to the ValidityListener. validateAndReport alerts on
 * the first empty field and scrolls to it. init must come first, since the fields, listener,
 * activity and scroll view are set only there.
 */
package com.elmelia.activity.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ScrollView;

import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.Strings;
import com.elmelia.library.R;

public class FormValidator {
	private RequiredField[] fields;
	private ValidityListener listener;
	private ScrollView scrollView;
	private AccountSetupBaseActivity activity;

	private void watchFields() {
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				updateValidity();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};

		for (RequiredField field : fields) {
			field.editText.addTextChangedListener(textWatcher);
		}
	}

	private void scrollToField(RequiredField field) {
		com.elmelia.utils.AppUtils.scrollToAndFocus(scrollView, field.label, field.editText);
	}

	/**
	 * Null text and zero length both count as empty; text holding only spaces counts as filled.
	 */
	private boolean isEmpty(EditText editText) {
		if (editText.getText() == null) {
			return true;
		}
		if (editText.getText().length() == 0) {
			return true;
		}
		return false;
	}

	private void updateValidity() {
		boolean isValid = true;

		// Stops at the first empty field, so an empty fields array is valid.
		for (RequiredField field : fields) {
			if (isEmpty(field.editText)) {
				isValid = false;
				break;
			}
		}

		listener.onValidityChanged(isValid);
	}

	public void init(AccountSetupBaseActivity activity, RequiredField[] fields, ValidityListener listener) {
		this.activity = activity;
		this.fields = fields;
		this.listener = listener;

		this.scrollView = (ScrollView) AppUtils.findViewByIdActivity(activity, R.id.scroll);

		watchFields();
		// Reports the starting state at once, so the listener hears from the validator before any
		// edit.
		updateValidity();
	}

	public boolean validateAndReport() {
		boolean isValid = true;

		for (RequiredField field : fields) {
			if (isEmpty(field.editText)) {
				isValid = false;

				// The alert is the label text, a dash, then the required word in upper case; for a
				// label Password it starts with "Password - ".
				String errorTemplate = field.getValue() + " - " + AppUtils.toUpperCase(Strings.getRequiredWord());
				activity.showAlert(errorTemplate);

				scrollToField(field);
				// Only the first empty field in array order is reported, so one alert is shown per
				// call.
				break;
			}
		}

		listener.onValidityChanged(isValid);

		return isValid;
	}

}
