/*
 * Pairs a required input with its label; getValue returns the label's text, which FormValidator
 * uses to name the field in its alert.
 */
package com.elmelia.activity.account;

import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.AppUtils;

public class RequiredField {
	public EditText editText;
	public TextView label;

	public RequiredField(EditText editText, TextView label) {
		this.editText = editText;
		this.label = label;
	}

	public String getValue() {
		return AppUtils.toStringOrNull(label.getText());
	}
}
