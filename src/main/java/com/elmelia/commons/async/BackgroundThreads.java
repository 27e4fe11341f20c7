/*
 * Runs runnables on one static ThreadPoolExecutor shared by every caller in the process. Its
 * threads are named with the factory's class name in front of the default name.
 */
package com.elmelia.commons.async;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundThreads {

	/**
	 * ThreadPoolExecutor keeps up to this many threads and queues further work before it grows the
	 * pool.
	 */
	private static final int CORE_POOL_SIZE = 10;
	/**
	 * Threads beyond the core ten start only once the 1000-slot queue is full. With a full queue
	 * and the pool at its maximum, execute throws RejectedExecutionException.
	 */
	private static final int MAX_POOL_SIZE = Integer.MAX_VALUE;
	/**
	 * Only threads above the core count end after this many idle seconds; core threads stay by
	 * default.
	 */
	private static final long KEEP_ALIVE_SECONDS = 60;

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private ThreadFactory delegate = Executors.defaultThreadFactory();

		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = delegate.newThread(runnable);
			// The prefix marks pool threads in dumps and logs, for example "<factory class>,
			// pool-1-thread-1".
			thread.setName(getClass().getName() + ", " + thread.getName());
			return thread;
		}
	};

	private static BlockingQueue<Runnable> WORK_QUEUE = new ArrayBlockingQueue<>(1000);

	private static ThreadPoolExecutor POOL = new ThreadPoolExecutor(
			CORE_POOL_SIZE,
			MAX_POOL_SIZE,
			KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
			WORK_QUEUE, THREAD_FACTORY);

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
