package com.jalnetor.commons.threading;

/**
 * Starting work off the calling thread.
 */
public class Threads {

	public static Thread runInBackground(Runnable runnable) {
		return ThreadUtils.execute(runnable);
	}
}
