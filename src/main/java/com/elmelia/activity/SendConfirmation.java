package com.elmelia.activity;

import android.content.Context;

/**
 * Sending with the confirm-send preference respected: onConfirmed runs at once, or after the user
 * confirms.
 */
public abstract class SendConfirmation extends SendConfirmAction {

	public SendConfirmation(Context context) {
		super(context);
	}

	protected abstract void onConfirmed();

	@Override
	protected void onSendConfirmed() {
		onConfirmed();
	}

	public void show() {
		confirmAndSend();
	}
}
