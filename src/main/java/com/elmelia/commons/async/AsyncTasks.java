/*
 * Holds two shared executors, one that hands work to ThreadUtils.startThreadFor and one that runs
 * work on the caller's thread. It also builds a BackgroundJob from four separate callbacks.
 */
package com.elmelia.commons.async;

public class AsyncTasks {

	public static final TaskExecutor threadExecutor = new ThreadingExecutor();
	public static final TaskExecutor directExecutor = new DirectExecutor();
	
	/**
	 * Any argument left null throws NullPointerException only when its stage runs, so pass the
	 * matching NO_OP constant for unused stages. The task is the work, the action runs on success,
	 * the listener runs on failure and the finalizer runs last.
	 */
	public static BackgroundJob createJob(final ThrowingTask task, final ThrowingAction action, final FailureListener failureListener, final Task finalizer) {
		return new BackgroundJob() {
			@Override
			protected void doWork() throws Exception {
				task.run();
			}

			@Override
			protected void onSuccess() throws Exception {
				action.run();
			}
			
			@Override
			protected void onFailure(Exception e) {
				failureListener.onFailure(e);
			}
			
			@Override
			protected void onFinally2() {
				finalizer.run();
			}
		};
	}

}
