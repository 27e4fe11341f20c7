/*
 * Delegates every submitted task to one SerialExecutor, created once with the shared INSTANCE
 * singleton.
 */
package com.elmelia.newmail;

import com.elmelia.commons.async.SerialExecutor;
import com.elmelia.commons.async.TaskExecutor;

public class AsyncExecutor implements TaskExecutor {
	public static final AsyncExecutor INSTANCE = new AsyncExecutor();

	private TaskExecutor delegate;

	private AsyncExecutor() {
		delegate = new SerialExecutor();
	}

	@Override
	public void execute(Runnable runnable) {
		delegate.execute(runnable);
	}
}
