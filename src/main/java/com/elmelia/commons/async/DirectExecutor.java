/*
 * Runs each runnable at once on the calling thread, so exceptions from it reach the caller.
 */
package com.elmelia.commons.async;

public class DirectExecutor implements TaskExecutor {

	@Override
	public void execute(Runnable runnable) {
		runnable.run();
	}

}
