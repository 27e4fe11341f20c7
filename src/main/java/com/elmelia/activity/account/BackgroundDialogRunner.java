/*
 * Runs a BackgroundTask in an AsyncTask while a cancellable progress dialog is shown. When it
 * finishes, the dialog is dismissed and the computed object goes to a ResultCallback on the UI
 * thread.
 */
package com.elmelia.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.jalnetor.commons.utils.ThemeUtils;
import com.elmelia.Strings;

public class BackgroundDialogRunner {

	private Context context;

	public BackgroundDialogRunner(Context context) {
		// The context is wrapped once, so every dialog this runner builds uses the dialog theme.
		this.context = ThemeUtils.wrapWithDialogTheme(context);
	}

	public void runInDialog(final BackgroundTask backgroundTask, final ResultCallback callback) {
		final Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(Strings.getProgressTitle())
				.setCancelable(true)
				.create();

		final AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... args) {
				return backgroundTask.compute();
			}

			@Override
			protected void onPostExecute(Object result) {
				dialog.dismiss();
				callback.onResult(result);
			}
		};

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// compute still runs to the end, but AsyncTask then skips onPostExecute, so the
				// callback is not invoked after a cancel.
				asyncTask.cancel(false);
			}
		});

		dialog.show();
		asyncTask.execute();
	}

}
