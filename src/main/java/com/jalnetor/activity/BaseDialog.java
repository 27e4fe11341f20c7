package com.jalnetor.activity;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the library's own dialogs; they find their views with AndroidUtils.findViewByIdDialog.
 */
public class BaseDialog extends Dialog {
	public BaseDialog(Context context) {
		super(context);
	}
}
