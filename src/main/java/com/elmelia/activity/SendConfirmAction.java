/*
 * Runs a subclass's onSendConfirmed either immediately or after a confirmation dialog, depending
 * on the confirmSend preference, which is read on every call to confirmAndSend. The dialog uses
 * the shared send title and message, and its cancel button does nothing.
 */
package com.elmelia.activity;

import android.content.Context;

import com.jalnetor.commons.utils.DialogUtils;
import com.elmelia.Strings;
import com.elmelia.preferences.Preferences;

public abstract class SendConfirmAction {
	private Context context;

	public SendConfirmAction(Context context) {
		this.context = context;
	}

	protected abstract void onSendConfirmed();

	private boolean isConfirmSendEnabled() {
		return Preferences.getCopy().confirmSend;
	}

	public void confirmAndSend() {
		if (!isConfirmSendEnabled()) {
			onSendConfirmed();
		} else {
			DialogUtils.confirm(context, Strings.confirmSendTitle(), Strings.confirmSendMessage(), new Runnable() {
				@Override
				public void run() {
					onSendConfirmed();
				}
			}, new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

}
