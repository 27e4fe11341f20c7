package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Marks a number field with the error icon after every edit that leaves it below the minimum or
 * not a number.
 */
public class NumberFieldSetup {

	public static void setMinimum(final TextView view, final int minValue) {
		view.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ValidationIndicator.validateMinValue(view, minValue);
			}
		});
	}
}
