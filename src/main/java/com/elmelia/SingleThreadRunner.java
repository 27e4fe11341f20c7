/*
 * Allows one background run at a time: start returns false while a run is active, and the wrapper
 * clears the thread under the same lock when the runnable ends, even if it throws.
 */
package com.elmelia;

import com.jalnetor.commons.threading.ThreadUtils;

public class SingleThreadRunner {

	private Thread thread;

	public synchronized boolean start(final Runnable runnable) {
		if (isRunning()) {
			return false;
		}

		Runnable newRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					synchronized (SingleThreadRunner.this) {
						thread = null;
					}
				}
			}
		};
		thread = ThreadUtils.startThreadFor(getClass(), newRunnable);
		return true;
	}

	public synchronized boolean isRunning() {
		return thread != null;
	}
}
