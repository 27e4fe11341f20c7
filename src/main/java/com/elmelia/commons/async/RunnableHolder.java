/*
 * Holds a single runnable that can be run in place or taken out once, with both operations guarded
 * by this object's lock.
 */
package com.elmelia.commons.async;

public class RunnableHolder {

	private Runnable pending;

	public RunnableHolder(Runnable pending) {
		this.pending = pending;
	}

	/**
	 * Returns the runnable and clears it, so a second call returns null.
	 */
	public synchronized Runnable takePending() {
		Runnable result = pending;
		pending = null;
		return result;
	}

	/**
	 * Runs the runnable without clearing it, so it runs again on each call until takePending
	 * clears it. The lock is held during the run, so takePending waits until the run ends.
	 */
	public synchronized void runPending() {
		Runnable runnable = pending;
		if (runnable == null) {
			return;
		}

		runnable.run();
	}

}
