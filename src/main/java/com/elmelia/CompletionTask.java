package com.elmelia;

import java.util.concurrent.CountDownLatch;

/**
 * A runnable that marks work as done; waitForCompletion blocks until it has run.
 */
public class CompletionTask implements Runnable {
	private final CountDownLatch done = new CountDownLatch(1);

	@Override
	public void run() {
		done.countDown();
	}

	/**
	 * Returns at once when run already happened. An interrupt ends the wait early and is kept on
	 * the thread.
	 */
	public void waitForCompletion() {
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
