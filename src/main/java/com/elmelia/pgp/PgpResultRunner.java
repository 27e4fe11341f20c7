/*
 * Sends one plugin request on a background thread that the constructor starts, then switches back
 * to the host. On success it passes the reply to onResult, which subclasses override; on
 * MessagingException it shows an error alert with the exception summary. Because sendMessage wraps
 * every exception it throws, this catch covers failures of the call itself.
 */
package com.elmelia.pgp;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.pgp.svc.messages.Message2;

import javax.mail.MessagingException;

public class PgpResultRunner {
	private ActivityHost activity;

	public PgpResultRunner(ActivityHost activity, final Message2 message) {
		this.activity = activity;
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				process(message);
			}
		});
	}

	private void process(Message2 message) {
		try {
			final Object result = PgpCrypto.sendMessage(message);
			activity.runOnHost(new Runnable() {
				@Override
				public void run() {
					onResult(result);
				}
			});
		} catch (final MessagingException ex) {
			activity.runOnHost(new Runnable() {
				@Override
				public void run() {
					AlertHelper.showError(activity.getContext(), ThrowableUtils.getSummary(ex));
				}
			});
		}
	}

	protected void onResult(Object result) {

	}
}
