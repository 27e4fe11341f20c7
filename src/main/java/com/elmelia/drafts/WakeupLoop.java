/*
 * Runs doWork once as soon as the thread starts, then again after each wakeUp. The latch stays
 * open after a wake-up that arrives during doWork, so another pass follows it. Several wake-ups
 * before a pass merge into a single pass.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.threading.ThreadUtils;

import java.util.concurrent.CountDownLatch;

public abstract class WakeupLoop {
	private boolean started;
	private volatile CountDownLatch wakeupSignal = new CountDownLatch(1);

	protected void runLoop() {
		try {
			while (true) {
				doWork();
				wakeupSignal.await();
				// Each pass needs a fresh latch, because a counted-down latch never blocks again.
				wakeupSignal = new CountDownLatch(1);
			}

		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void start() {
		if (started) {
			return;
		}

		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				runLoop();
			}
		});

		started = true;
	}

	public void wakeUp() {
		wakeupSignal.countDown();
	}

	public abstract void doWork();
}
