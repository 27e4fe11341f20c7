/*
 * Listens to the three-probe completion condition and, once it turns true, posts a
 * DismissAndRetryRunnable to the activity's UI thread, carrying the progress dialog and the
 * credentials captured when probing began.
 */
package com.elmelia.activity.account;

import android.app.Dialog;

import com.elmelia.logic.ValueListener;

class ConnectionCallback implements ValueListener {
	final AccountSetupActivity activity;
	final Dialog dialog;
	final String email;
	final String password;
	final boolean hasToken;

	ConnectionCallback(AccountSetupActivity activity, Dialog dialog,
			String email, String password, boolean hasToken) {
		this.activity = activity;
		this.dialog = dialog;
		this.email = email;
		this.password = password;
		this.hasToken = hasToken;
	}

	@Override
	public void onChanged(boolean value) {
		// Changes to false are ignored; only completion matters.
		if (!value) {
			return;
		}

		activity.runOnUi(new DismissAndRetryRunnable(this));
	}
}
