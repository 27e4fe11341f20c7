/*
 * Checks an EditText's content as a positive integer after each edit, showing an error in a
 * separate view and hiding that view when the message is empty. With requireMinimum set, values
 * below 5 are also rejected, and isValid reports the result of the last check.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Strings;

public class IntervalWatcher implements TextWatcher {
	private TextView view;
	private boolean valid;
	private boolean requireMinimum;

	/**
	 * The EditText argument is not stored; attaching this watcher to it is left to the caller.
	 */
	public IntervalWatcher(final EditText edittext, final TextView view, final boolean requireMinimum) {
		this.view = view;
		this.requireMinimum = requireMinimum;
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
		showMessage("");
		valid = true;

		// Starting at -1 means a parse failure counts as negative: valid is already false, so the
		// branches below add no second message and the method returns.
		int n = -1;
		try {
			n = Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			showMessage(Strings.invalidNumber());
			valid = false;
		}

		if (n == 0) {
			showMessage(Strings.zeroNotAllowed());
			valid = false;
		}

		// The valid guard keeps the parse-failure message in place; an input of -3 parses, reaches
		// this branch and shows invalidNumber.
		if (n < 0 && valid) {
			showMessage(Strings.invalidNumber());
			valid = false;
		}

		if (n <= 0) {
			return;
		}

		if (requireMinimum) {
			// For example, 3 is rejected with minimumNotReached and 5 passes.
			if (n < 5) {
				showMessage(Strings.minimumNotReached());
				valid = false;
			}
		}
	}
}
