package com.elmelia.activity;

import android.content.Context;

/**
 * Asks with a yes/no dialog when Confirm delete is on, else runs at once. Subclasses supply
 * onConfirmed, or onYes, which onConfirmed runs by default.
 */
public class ConfirmDialog extends ConfirmAction {

	public ConfirmDialog(Context context) {
		super(context);
	}

	protected void onYes() {
	}

	@Override
	protected void onConfirmed() {
		onYes();
	}

	public void show(String title, CharSequence message) {
		confirmIfEnabled(title, message);
	}
}
