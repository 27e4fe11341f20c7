/*
 * Base loading stage: the process is set before run; cancel and destroy do nothing by default.
 */
package com.elmelia.activity.messageactivity.loading;

public abstract class LoadingTask {

	public abstract void run();

	protected LoadingProcess _process;

	public void setProcess(LoadingProcess process) {
		_process = process;
	}

	public void cancel() {
	}

	public void destroy() {
	}
}
