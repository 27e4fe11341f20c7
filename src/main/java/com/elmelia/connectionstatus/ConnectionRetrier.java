/*
 * Counts down retry attempts for a ConnectionState on a background thread. It reports each count
 * to the state, sleeps Timeouts.shortDelay between counts, and finally calls advanceRetry on the
 * state. Every update takes the state's lock and is dropped once cancel has set cancelled.
 */
package com.elmelia.connectionstatus;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.elmelia.Timeouts;
import com.elmelia.utils.AppUtils;

public class ConnectionRetrier {

	private int retries;
	private boolean cancelled;
	private ConnectionState state;

	public ConnectionRetrier(ConnectionState state, int retries) {
		this.state = state;
		this.retries = retries;
	}

	protected void reportAttempt(int attempt) {
		synchronized (state) {
			if (cancelled) {
				return;
			}

			state.setAttempt(attempt);
		}
	}

	protected void runRetries() {
		try {
			// With retries = 3, the state sees 3, 2 and 1, and finish runs after the third sleep.
			for (int i = retries; i > 0 ; i--) {
				if (cancelled) {
					return;
				}

				reportAttempt(i);
				Thread.sleep(Timeouts.shortDelay);
			}

			finish();
		} catch (InterruptedException ex) {
			Track.it(ex);
		}
	}

	protected void finish() {
		synchronized (state) {
			if (cancelled) {
				return;
			}

			state.advanceRetry();
		}
	}

	public void start() {
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				runRetries();
			}
		});
	}

	public void cancel() {
		AppUtils.checkAssertion(Thread.holdsLock(state));
		cancelled = true;
	}

}
