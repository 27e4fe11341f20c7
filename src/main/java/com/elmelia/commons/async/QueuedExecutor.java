/*
 * Collects runnables and runs them only when a caller pulls them with runNext, on that caller's
 * thread, in FIFO order.
 */
package com.elmelia.commons.async;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class QueuedExecutor implements TaskExecutor {

	private BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(100);

	@Override
	public void execute(Runnable runnable) {
		// ArrayBlockingQueue.add throws IllegalStateException once 100 runnables are waiting.
		queue.add(runnable);
	}

	/**
	 * Blocks until a runnable is available. On interrupt it restores the thread's interrupt flag
	 * and returns without running anything.
	 */
	public void runNext() {
		try {
			Runnable runnable = queue.take();
			runnable.run();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}

}
