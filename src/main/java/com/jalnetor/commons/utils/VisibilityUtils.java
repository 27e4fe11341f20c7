package com.jalnetor.commons.utils;

import android.widget.CheckBox;
import android.widget.EditText;

public class VisibilityUtils {
	/**
	 * The check box shows and hides the password; with clearOnFirstShow the field is emptied the
	 * first time, so a stored password is never shown.
	 */
	public static void bindPasswordToggle(CheckBox checkbox, EditText password, boolean clearOnFirstShow) {
		PasswordVisibility.bindVisibilityCheckbox(checkbox, password, clearOnFirstShow);
	}
}
