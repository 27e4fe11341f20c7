/*
 * Validates a new account against a fixed list of candidate settings on a background AsyncTask
 * while a cancellable "Validating..." dialog is shown. The result is passed to the abstract
 * onCompletion on the main thread. Each show call builds a fresh Account from the trimmed email.
 * validateAccount overrides SettingsValidator so its settings lookup returns the list given to the
 * constructor rather than looking settings up by email.
 */
package com.elmelia.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.elmelia.SettingsValidator;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.exceptions.SettingsValidationResult;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;

public abstract class AccountValidationDialog {
	protected Account _newAccount;
	private ArrayList<ProviderSettings> _settings;

	public AccountValidationDialog(ArrayList<ProviderSettings> settings) {
		GcTracker.onCtor(this);
		_settings = settings;
	}

	public void show(Context context, String email) {
		_newAccount = new Account();
		_newAccount.email = email.trim();

		final Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("Validating...").setCancelable(true).create();

		final AsyncTask<Account, Object, SettingsValidationResult> task = new AsyncTask<Account, Object, SettingsValidationResult>() {
			@Override
			protected SettingsValidationResult doInBackground(Account... params) {
				// Uses the _newAccount field rather than params, so the argument passed to execute
				// only repeats it.
				return validateAccount(_newAccount);
			}

			@Override
			protected void onPostExecute(SettingsValidationResult result) {
				// Dismiss throws IllegalArgumentException when the owning activity has already
				// gone. The exception is logged, and onCompletion still runs.
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
					// Activity is already closed
					Track.it(e);
				}

				AccountValidationDialog.this.onCompletion(_newAccount, result);
			}

		};
		task.execute(_newAccount);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// Cancels without interrupting the running validation. A cancelled AsyncTask calls
				// onCancelled instead of onPostExecute, so onCompletion is not reached.
				task.cancel(false);
			}
		});

		dialog.show();
	}

	protected abstract void onCompletion(Account account,
			SettingsValidationResult result);

	private SettingsValidationResult validateAccount(Account account) {
		SettingsValidator validator = new SettingsValidator() {
			@Override
			protected ArrayList<ProviderSettings> getSetupSettings(String email) {
				return _settings;
			}
		};

		return validator.validateAccount(account);
	}
}
