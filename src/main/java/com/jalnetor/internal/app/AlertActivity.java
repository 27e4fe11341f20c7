/*
 * Base activity that shows a list dialog built from params and finishes itself when the dialog is
 * cancelled by its Cancel button or by the back key. Subclasses fill params.adapter and
 * params.listener after super.onCreate and before calling showAlertDialog.
 */
package com.jalnetor.internal.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertActivity extends Activity {
	protected AlertDialogHolder.AlertDialogParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		params = new AlertDialogHolder.AlertDialogParams(this);
	}

	protected void showAlertDialog() {
		AlertDialogWrapper dialog = new AlertDialogWrapper(params.context, params.listener);
		dialog.setAdapter(params.adapter);
		// Finishing on Cancel or back keeps the activity from staying open with nothing shown.
		dialog.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}
}
