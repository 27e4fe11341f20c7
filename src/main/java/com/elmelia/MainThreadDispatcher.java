/*
 * Posts a MailMessage, or null via postEmpty, to a Handler so onPosted runs later on the looper
 * thread that constructed this object.
 */
package com.elmelia;

import android.os.Handler;

public abstract class MainThreadDispatcher {
	private Handler handler = new Handler();

	public void postEmpty() {
		post(null);
	}

	public void post(final MailMessage message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onPosted(message);
			}
		});
	}

	public abstract void onPosted(MailMessage message);
}
