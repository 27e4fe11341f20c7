/*
 * Runs submitted runnables one at a time in its own loop, and accepts a new one only while nothing
 * is queued or running. The constructor hands this object's run loop to
 * ThreadUtils.startThreadFor. Runnables that arrive while busy go to the overridable
 * rejectWhileBusy hook instead of the queue.
 */
package com.elmelia.commons.async;

import com.jalnetor.commons.threading.ThreadUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class LoopingExecutor implements TaskExecutor, Runnable {

	/**
	 * Because of the busy flag, this queue holds at most one runnable at a time.
	 */
	private BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(100);
	/**
	 * Set under this object's lock by execute and cleared under the same lock after each run
	 * finishes, whether it succeeds or throws.
	 */
	private boolean busy;

	public LoopingExecutor() {
		ThreadUtils.startThreadFor(getClass(), this);
	}

	@Override
	public synchronized void execute(Runnable runnable) {
		if (busy) {
			rejectWhileBusy(runnable);
			return;
		}
		queue.add(runnable);
		busy = true;
	}

	/**
	 * Empty by default, so runnables offered while busy are dropped unless a subclass overrides
	 * this.
	 */
	public void rejectWhileBusy(Runnable runnable) {

	}

	@Override
	public void run() {
		try {
			while (true) {
				Runnable runnable = queue.take();
				try {
					runnable.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} finally {
					synchronized (this) {
						busy = false;
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
