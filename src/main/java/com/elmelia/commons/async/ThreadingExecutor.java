/*
 * Passes each runnable, keyed by this class, to ThreadUtils.startThreadFor.
 */
package com.elmelia.commons.async;

import com.jalnetor.commons.threading.ThreadUtils;

public class ThreadingExecutor implements TaskExecutor {

	@Override
	public void execute(Runnable runnable) {
		ThreadUtils.startThreadFor(getClass(), runnable);
	}

}
