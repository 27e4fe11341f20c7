/*
 * Wraps a FolderSyncer so that folder syncs are submitted to a SerialExecutor, each followed by an
 * optional callback.
 */
package com.elmelia.second;

import com.elmelia.commons.async.SerialExecutor;
import com.elmelia.commons.async.TaskExecutor;

public class SerialRunner {

	private final TaskExecutor asyncQueue = new SerialExecutor();
	private final FolderSyncer store;

	public SerialRunner(FolderSyncer store) {
		this.store = store;
	}

	private void clearAndRun(String folder, Runnable thenOnUi) {
		try {
			store.sync(folder);
		} finally {
			if (thenOnUi != null) {
				thenOnUi.run();
			}
		}
	}

	public synchronized void enqueue(final String folder, final Runnable thenOnUi) {
		this.asyncQueue.execute(new Runnable() {
			@Override
			public void run() {
				clearAndRun(folder, thenOnUi);
			}
		});
	}
}
