/*
 * Hides a ProgressDialog's percent and count labels by nulling both formats once the dialog is
 * shown.
 */
package com.jalnetor.commons.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;

public class ProgressDialogs {
	// "50/51k"
	// "50%"
	public static void clearProgressFormats(final ProgressDialog dialog) {
		// Set when the dialog is shown; this replaces any earlier show listener on the dialog.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				dialog.setProgressPercentFormat(null);
				dialog.setProgressNumberFormat(null);
			}
		});
	}
}
