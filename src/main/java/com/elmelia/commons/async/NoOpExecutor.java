/*
 * Discards every runnable without running it.
 */
package com.elmelia.commons.async;

public class NoOpExecutor implements TaskExecutor {

	@Override
	public void execute(Runnable runnable) {
	}

}
