/*
 * Runs on the UI thread once every probe has finished. It clears the activity's connection task,
 * dismisses the progress dialog, then lets completeAuthentication save the account or report the
 * failure.
 */
package com.elmelia.activity.account;

class DismissAndRetryRunnable implements Runnable {
	final ConnectionCallback callback;

	DismissAndRetryRunnable(ConnectionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		AccountSetupActivity.setConnectionTask(callback.activity, null);

		callback.dialog.dismiss();

		callback.activity.completeAuthentication(callback.email,
				callback.password, callback.hasToken);
	}
}
