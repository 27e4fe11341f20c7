package com.elmelia.activity.messageactivity;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.threading.ThreadUtils;

/**
 * prepare() runs on a new thread. doWork() or onError() then run on the UI thread through the
 * host. onDone() runs after either path.
 */
public abstract class BackgroundTask {
	private ActivityHost host;

	public BackgroundTask(ActivityHost host) {
		this.host = host;
	}

	private void postToActivity(Runnable runnable) {
		host.runOnUiThread(runnable);
	}

	/**
	 * Runs on a background thread. If it throws, <code>onError()</code> and
	 * <code>onDone()</code> are posted to the UI thread.
	 */
	protected abstract void prepare() throws Exception;

	/**
	 * Runs on the UI thread after <code>prepare()</code> succeeded.
	 * Exceptions thrown here are passed to <code>onError()</code>.
	 */
	protected void doWork() throws Exception {
		// Do nothing by default.
	}

	protected void onError(Exception ex) {
		// Do nothing by default.
	}

	protected void onDone() {
		// Do nothing by default.
	}

	public void start() {
		runInBackground();
	}

	public void runInBackground() {
		{
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					runTask();
				}
			};
			ThreadUtils.startThreadFor(getClass(), runnable);
		}
	}

	/**
	 * onDone() sits in a finally block, so it still runs once if doWork() or onError() throws.
	 */
	protected void runTask() {
		try {
			prepare();
			postToActivity(new Runnable() {
				@Override
				public void run() {
					try {
						doWork();
					} catch (Exception ex) {
						onError(ex);
					} finally {
						onDone();
					}
				}
			});
		} catch (final Exception ex) {
			postToActivity(new Runnable() {
				@Override
				public void run() {
					try {
						onError(ex);
					} finally {
						onDone();
					}
				}
			});
		}
	}
}
