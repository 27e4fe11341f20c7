package com.jalnetor.commons.runner;

import com.jalnetor.commons.diagnostic.Track;

public class SafeRunner {
	/**
	 * Runs the work; an exception it throws is logged with the owner's name and goes no further.
	 */
	public static void run(Class<?> owner, Runnable runnable) {
		try {
			runnable.run();
		} catch (RuntimeException e) {
			Track.me("Warning", "%s: %s", owner.getSimpleName(), e);
			Track.it(e);
		}
	}
}
