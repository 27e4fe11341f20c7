package com.jalnetor.commons.threading;

/**
 * Starts work on a new thread named after the class it is run for.
 */
public class TaskEx {

	public static Thread start(Class<?> owner, Runnable runnable) {
		return ThreadUtils.startThreadFor(owner, runnable);
	}
}
