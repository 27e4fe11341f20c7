package com.jalnetor.commons.threading;

/**
 * Runs work on a new thread named after the class it is run for.
 */
public class BackgroundTaskRunner {

	public static Thread runInBackground(Class<?> owner, Runnable runnable) {
		return ThreadUtils.startThreadFor(owner, runnable);
	}
}
