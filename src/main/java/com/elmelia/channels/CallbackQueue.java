/*
 * Runs callbacks on the Looper thread of the Android Handler it extends. send and send2 wrap a
 * Runnable with trace points and post it, and handleMessage runs the Runnable held in a Message's
 * obj.
 */
package com.elmelia.channels;

import android.os.Handler;
import android.os.Message;

import com.jalnetor.commons.diagnostic.Track;

public class CallbackQueue extends Handler implements Poster, ICallbackQueue {
	@Override
	public void send(Runnable runnable) {
		send2(runnable);
	}

	@Override
	public void send2(final Runnable runnable) {
		Track.me("Channel", "[CallbackQueue] send()");
		final Runnable wrapper = new Runnable() {
			@Override
			public void run() {
				try {
					Track.me("Channel", "[CallbackQueue] send() / in-wrapper / original.run()");
					runnable.run();
				} finally {
					Track.me("Channel", "[CallbackQueue] send() / in-wrapper / original.run() / finally");
				}
			}
		};
		Track.me("Channel", "[CallbackQueue] send() / post(wrapper)");
		post(wrapper);
	}

	@Override
	public void handleMessage(Message msg) {
		Track.me("Channel", "[CallbackQueue] handleMessage(%s)", msg);

		String reason = "CallbackQueue";
		reason += ", => handleMessage";
		Track.it(reason, "Speed");

		// Runnables queued by post() run without reaching handleMessage, so this path serves only
		// messages whose obj is a Runnable.
		Runnable runnable = (Runnable) msg.obj;
		runnable.run();

		reason = "CallbackQueue";
		reason += ", <= handleMessage";
		Track.it(reason, "Speed");
	}
}
