/*
 * Base class for a job that runs doWork on one executor, then reports the outcome on a second
 * "finish" executor. That report calls onSuccess or onFailure and then onFinally2. Subclasses
 * override only the hooks they need; the three hooks are empty by default.
 */
package com.elmelia.commons.async;

public abstract class BackgroundJob {

	private void dispatch(TaskExecutor executor, Runnable runnable) {
		executor.execute(runnable);
	}

	/**
	 * doWork goes to the shared threading executor, and the callbacks run straight after it on
	 * that same worker, through the direct executor.
	 */
	public void execute() {
		TaskExecutor executor = AsyncTasks.threadExecutor;
		executeOnAndFinish(executor, AsyncTasks.directExecutor);
	}

	protected abstract void doWork() throws Exception;

	protected void onFailure(Exception e) {

	}

	protected void onSuccess() throws Exception {

	}
	
	public void executeOn(TaskExecutor executor) {
		executeOnAndFinish(executor, AsyncTasks.directExecutor);
	}

	/**
	 * The finish executor is passed into the runnable so that runTask can dispatch the outcome
	 * callbacks to it.
	 */
	public void executeOnAndFinish(TaskExecutor executor, final TaskExecutor finishExecutor) {
		executor.execute(new Runnable() {
			public void run() {
				runTask(finishExecutor);
			}
		});
	}

	protected void onFinally2() {

	}

	/**
	 * Exactly one of the two dispatched runnables runs, and each ends in onFinally2, so onFinally2
	 * runs once per execution. An exception thrown by onSuccess is passed to onFailure, so
	 * onFailure can follow a successful doWork.
	 */
	protected void runTask(TaskExecutor executor) {
		try {
			BackgroundJob.this.doWork();

			dispatch(executor, new Runnable() {
				public void run() {
					try {
						BackgroundJob.this.onSuccess();
					} catch (Exception e) {
						onFailure(e);
					} finally {
						onFinally2();
					}
				}
			});
		} catch (final Exception ex) {
			dispatch(executor, new Runnable() {
				public void run() {
					try {
						BackgroundJob.this.onFailure(ex);
					} finally {
						BackgroundJob.this.onFinally2();
					}
				}
			});
		}
	}
}
