/*
 * Checks edited text as a whole number of at least 10, showing an error in the given view or
 * hiding the view when the value passes. isValid reports the last check and is false before any
 * edit.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Strings;

public class MinimumMinutesWatcher implements TextWatcher {
	private TextView view;
	private boolean valid;

	public MinimumMinutesWatcher(final TextView view) {
		this.view = view;
	}

	private void showMessage(final String message) {
		AndroidUtils.setTextIfChanged(view, message);
		if (AndroidUtils.isEmptyString(message)) {
			AndroidUtils.setGone(view);
		} else {
			AndroidUtils.showViews(view);
		}
	}

	public boolean isValid() {
		return valid;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each failing case returns at once and leaves its message shown; only a value of 10 or
		// more reaches the line that clears the message.
		int n = 0;
		try {
			n = Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			showMessage(Strings.invalidNumber());
			valid = false;
			return;
		}

		// For example, 9 is rejected and 10 passes.
		if (n < 10) {
			showMessage(Strings.keepString("Can't be less then 10 minutes"));			
			valid = false;
			return;
		}

		showMessage("");
		valid = true;
	}
}
