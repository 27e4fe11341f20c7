/*
 * Runs doWork on one background thread each time the worker is woken, then runs the callbacks that
 * were queued for that wake-up. wakeUpWith adds a callback to pending and opens the latch, both
 * under lock. The loop swaps in a fresh list and latch under the same lock, so anything queued
 * while doWork runs waits for the next pass. Wake-ups made before start are kept, because the
 * latch stays open until the loop consumes it.
 */
package com.elmelia.drafts;

import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;
import static com.jalnetor.commons.utils.AndroidUtils.runAllRunnables;

import com.jalnetor.commons.threading.ThreadUtils;
import com.elmelia.CompletionTask;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class BatchWakeupWorker {
	private boolean started;
	private Object lock = new Object();
	private volatile CountDownLatch wakeupSignal = new CountDownLatch(1);
	private volatile List<Runnable> pending = newArrayList();

	protected void runLoop() {
		try {
			while (true) {
				wakeupSignal.await();

				List<Runnable> runnables;
				// The list and the latch are swapped together, so a callback can never land in a
				// list whose wake-up has already been consumed.
				synchronized (lock) {
					runnables = pending;
					pending = newArrayList();
					wakeupSignal = new CountDownLatch(1);
				}

				try {
					doWork();
				} finally {
					// Callbacks from this round run even when doWork throws.
					runAllRunnables(runnables);
				}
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
		wakeUpWith(null);
	}

	public void wakeUpWith(Runnable runnable) {
		synchronized (lock) {
			if (null != runnable) {
				pending.add(runnable);
			}
			wakeupSignal.countDown();
		}
	}

	public void wakeUpAndWait() {
		CompletionTask task = new CompletionTask();
		wakeUpWith(task);
		// The task is queued, so the loop runs it only after a doWork pass that began after this
		// call.
		task.waitForCompletion();
	}

	public abstract void doWork();
}
