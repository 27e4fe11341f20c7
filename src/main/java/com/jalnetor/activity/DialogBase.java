package com.jalnetor.activity;

import android.content.Context;

/**
 * BaseDialog under the name the error report dialog uses.
 */
public class DialogBase extends BaseDialog {
	public DialogBase(Context context) {
		super(context);
	}
}
