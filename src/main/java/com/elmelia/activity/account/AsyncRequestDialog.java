/*
 * Runs a RequestHandler off the UI thread for an email address while a cancellable progress dialog
 * is shown, then hands the request and its AutodiscoverResult to the subclass's onResult. Each
 * runWithProgress call builds a fresh AccountModel with the trimmed email. That model is stored in
 * a field that both the background work and the result callback read.
 */
package com.elmelia.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import autodiscover.AutodiscoverResult;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ThemeUtils;
import com.elmelia.Strings;
import com.elmelia.models.AccountModel;

public abstract class AsyncRequestDialog {

	private RequestHandler handler;
	private AccountModel request;

	public AsyncRequestDialog(RequestHandler requestHandler) {
		this.handler = requestHandler;
	}

	public void runWithProgress(Context context, String email) {
		request = new AccountModel();
		request.email = email.trim();

		context = ThemeUtils.wrapWithDialogTheme(context);
		final Dialog dialog = new AlertDialog.Builder(context).setTitle(Strings.getProgressTitle()).setCancelable(true).create();
		AsyncTask<AccountModel, Object, AutodiscoverResult> task = new AsyncTask<AccountModel, Object, AutodiscoverResult>() {

			@Override
			protected AutodiscoverResult doInBackground(AccountModel... params) {
				Thread.currentThread().setContextClassLoader(getClass().getClassLoader());

				return handler.handle(request);
			}

			@Override
			protected void onPostExecute(AutodiscoverResult result) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
					Track.it(e);
				}
				onResult(request, result);
			}
		};
		task.execute(request);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// With cancel(false) the handler still runs to the end, but AsyncTask then skips
				// onPostExecute. So a cancelled dialog never reaches onResult.
				task.cancel(false);
			}

		});
		dialog.show();
	}

	protected abstract void onResult(AccountModel request, AutodiscoverResult result);

}
