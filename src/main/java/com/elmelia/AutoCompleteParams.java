package com.elmelia;

import android.text.InputType;

import com.jalnetor.commons.utils.StringCallback2;

/**
 * What AutoCompleteDialog shows: title, hint, starting text, an error to show, the input type,
 * and the callback that gets the text on OK.
 */
public class AutoCompleteParams {
	public CharSequence title;
	public String hint;
	public String text;
	public String error;
	public int inputType = InputType.TYPE_CLASS_TEXT;
	public StringCallback2 callback;
}
