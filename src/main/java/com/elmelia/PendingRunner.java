package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;

/**
 * Tracks the pending, running and error flags of a background job and starts the job on a named thread when it is
 * pending, not already running and has not failed too often.
 */
public class PendingRunner {
	/**
	 * These belong to each instance, so each job type keeps its own state.
	 */
	private boolean pending;
	private boolean running;
	private int errorCount;
	private String tag;

	public PendingRunner(Class<?> type) {
		tag = type.getSimpleName();
	}

	private void log(String format, Object... args) {
		if (Track.isDisabled("Pending")) {
			return;
		}

		String message = String.format(format, args);
		Track.me("Pending", "[%s] %s", tag, message);
	}

	public synchronized void runPending(Runnable activator) {
		// The pending flag is not cleared here; the caller clears it with clearPending.
		if (!pending) {
			log("[evaluatePending] nothing is pending");
			return;
		}

		if (running) {
			log("[evaluatePending] already running");
			return;
		}

		// Runs while errorCount is at most 3. Once four errors are recorded, runs stop, and
		// nothing in this class resets the count.
		if (errorCount > 3) {
			log("[evaluatePending] too many errors (%s)", errorCount);
			return;
		}

		log("[evaluatePending] run");

		// Set under the lock before the thread starts, so a second call returns early. Call
		// onRunFinished, or no later run starts.
		running = true;

		final Runnable task = activator;
		ThreadUtils.startNamedThread("[Pending] " + tag, new Runnable() {
			@Override
			public void run() {
				task.run();
			}
		});

	}

	public synchronized void recordError() {
		errorCount++;
	}

	public synchronized void onRunFinished() {
		running = false;
	}

	public synchronized void clearPending() {
		pending = false;
	}

	public void markPending() {
		pending = true;
	}

}
