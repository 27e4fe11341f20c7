/*
 * Starts a thread through ThreadUtils that runs the executor's endless loop; each start() call
 * launches another thread.
 */
package com.elmelia.tasks;

import com.jalnetor.commons.threading.ThreadUtils;

public class TasksExecutorRunner {
	private TasksExecutor executor;

	public TasksExecutorRunner(TasksExecutor executor) {
		this.executor = executor;
	}

	public void start() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				executor.run();
			}
		};
		ThreadUtils.startThreadFor(getClass(), runnable);
	}
}
