/*
 * Runs runnables one after another on the BackgroundThreads pool, in submission order, and starts
 * each only when the previous one has finished. A running flag and a FIFO list, both guarded by
 * this object's lock, decide whether a new runnable starts now or waits.
 */
package com.elmelia.commons.async;

import java.util.LinkedList;
import java.util.List;

public class SerialExecutor implements TaskExecutor {

	private final List<Runnable> queue = new LinkedList<Runnable>();
	private boolean running;

	private void executeNow(final Runnable runnable) {
		BackgroundThreads.execute(new Runnable() {
			public void run() {
				try {
					runnable.run();
				} finally {
					runNext();
				}
			}
		});
		// Setting the flag after submitting is enough, because runNext is synchronized and cannot
		// run until the caller releases the lock.
		running = true;
	}

	@Override
	public synchronized void execute(final Runnable runnable) {
		if (running) {
			queue.add(runnable);
			return;
		}

		executeNow(runnable);
	}

	/**
	 * Example: while A runs, B and C are queued; A finishing starts B, B finishing starts C, and C
	 * finishing finds the list empty and clears running.
	 */
	protected synchronized void runNext() {
		if (queue.size() == 0) {
			running = false;
			return;
		}

		executeNow(queue.remove(0));
	}
}
