/*
 * Runs a subclass's onConfirmed action either directly or after a yes/no dialog. confirmIfEnabled
 * reads the confirmDelete preference on every call and skips the dialog when it is off, while
 * confirm always shows it. The dialog's two buttons route to onConfirmed and onCancelled.
 */
package com.elmelia.activity;

import android.content.Context;

import com.jalnetor.commons.utils.DialogUtils;
import com.elmelia.preferences.Preferences;

public abstract class ConfirmAction {
	private Context context;

	public ConfirmAction(Context context) {
		this.context = context;
	}

	protected abstract void onConfirmed();

	/**
	 * Empty by default, so declining the dialog does nothing unless a subclass overrides this.
	 */
	protected void onCancelled() {
	}

	private void showConfirmDialog(String title, CharSequence message) {
		DialogUtils.confirm(context, title, message, new Runnable() {
			@Override
			public void run() {
				onConfirmed();
			}
		}, new Runnable() {
			@Override
			public void run() {
				onCancelled();
			}
		});

	}

	private boolean isConfirmDeleteEnabled() {
		return Preferences.getCopy().confirmDelete;
	}

	public void confirmIfEnabled(String title, CharSequence message) {
		if (!isConfirmDeleteEnabled()) {
			onConfirmed();
		} else {
			showConfirmDialog(title, message);
		}
	}

	public void confirm(String title, CharSequence message) {
		showConfirmDialog(title, message);
	}

}
