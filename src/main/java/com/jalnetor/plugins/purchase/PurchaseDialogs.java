/*
 * Shows a cancellable message dialog and runs a callback once it is dismissed in any way.
 */
package com.jalnetor.plugins.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.commons.utils.ThemeUtils;

public class PurchaseDialogs {

	public static void showMessage(Context activity, String message) {
		// Passes an empty Runnable, since showMessageThen runs its callback without a null check.
		showMessageThen(activity, message, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void showMessageThen(Context activity, String message, final Runnable whenDismissed) {
		ThemeUtils.wrapWithDialogTheme(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		// A back press closes the dialog too, and that still reaches the dismiss listener.
		builder.setCancelable(true);
		Dialog dlg = builder.create();
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				whenDismissed.run();
			}
		});
		dlg.show();
	}

}
