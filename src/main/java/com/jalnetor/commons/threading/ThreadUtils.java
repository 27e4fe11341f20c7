/*
 * Starts threads that inherit the starting thread's dependency InjectorProvider, and records them
 * in a weak registry that getAllThreads copies. Every start path ends in startNamedThread, which
 * optionally traces the caller stack, wraps the runnable so the provider is installed on the new
 * thread first, names the thread when a name is given, then registers and starts it.
 */
package com.jalnetor.commons.threading;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.dependency.InjectorProvider;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostic.StackTraceFormatter;
import com.jalnetor.commons.diagnostic.StackTraces;
import com.jalnetor.commons.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class ThreadUtils {
	/**
	 * Weak keys let threads that are no longer referenced drop out; all access is synchronized on
	 * the map itself.
	 */
	private static WeakHashMap<Thread, Object> threadRegistry = new WeakHashMap<Thread, Object>(); 

	public static ArrayList<Thread> getAllThreads() {
		ArrayList<Thread> res = new ArrayList<Thread>();
		// The copy is made under the lock so callers can iterate it while other threads register.
		synchronized (threadRegistry) {
			for (Thread thread : threadRegistry.keySet()) {
				if (thread == null) {
					continue;
				}
				res.add(thread);
			}
		}
		return res;
	}
	
	/**
	 * assigns speaking name to a given thread, changing it to clz.getName()
	 */
	public static void nameThread(Thread thread, Class<?> clz) {
		thread.setName(clz.getName());
	}

	/**
	 * starts a new thread, naming it after clz.getName()
	 */
	public static Thread startThreadFor(Class<?> clz, Runnable runnable) {
		return startNamedThread(clz.getName(), runnable);
	}

	public static Thread startThread(Runnable runnable) {
		return startNamedThread(null, runnable);
	}

	public static Thread startNamedThread(String name, final Runnable runnable) {
		// Set on the calling thread before the Thread is constructed, so the new thread inherits
		// this class loader as its context loader.
		Thread.currentThread().setContextClassLoader(ThreadUtils.class.getClassLoader());
		
		if (Track.isEnabled("Async")) {
			List<StackTraceElement> stack = StackTraces.findCallerElements(15, StackTraces.class, ThreadUtils.class);
			Track.it("ThreadUtils.start", "Async");
			Track.it(StackTraceFormatter.format(stack), "Async");
		}
		
		// Captured here on the calling thread, then installed on the new thread before the
		// runnable runs.
		InjectorProvider provider = DependencyLocator.getProvider();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DependencyLocator.setThreadProvider(provider);
				runnable.run();
			}
		});
		
		if (AppUtils.isNotEmptyString(name)) {
			thread.setName(name);
		}
		synchronized (threadRegistry) {
			threadRegistry.put(thread, null);
		}
		thread.start();
		return thread;
	}

	/**
	 * Runs the work on a new thread.
	 */
	public static Thread execute(Runnable runnable) {
		return startThread(runnable);
	}
}
