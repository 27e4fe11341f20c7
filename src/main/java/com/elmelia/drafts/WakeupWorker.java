/*
 * Calls onWakeup on a background thread once per wake-up; nothing runs until the first wakeUp. The
 * latch is replaced before onWakeup runs, so a wake-up that arrives during onWakeup triggers one
 * more call. Repeated wake-ups before a call merge into one.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.threading.ThreadUtils;

import java.util.concurrent.CountDownLatch;

public abstract class WakeupWorker {
	private boolean _started;
	private volatile CountDownLatch _event = new CountDownLatch(1);

	protected void internalRun() {
		try {
			while (true) {

				_event.await();
				_event = new CountDownLatch(1);

				onWakeup();
			}

		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void start() {
		if (_started) {
			return;
		}

		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				internalRun();
			}
		});

		_started = true;
	}

	public void wakeUp() {
		_event.countDown();
	}

	public abstract void onWakeup();
}
