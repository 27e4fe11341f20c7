/*
 * One-shot gate: await blocks until run is called once, and any later await returns at once.
 */
package com.elmelia;

import java.util.concurrent.CountDownLatch;

public class CompletionLatch implements Runnable {
	private CountDownLatch latch = new CountDownLatch(1);

	public void await() {
		try {
			latch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void run() {
		latch.countDown();
	}
}
