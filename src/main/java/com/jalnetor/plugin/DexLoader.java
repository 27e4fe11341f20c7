/*
 * Holds a one-time ready signal that install or markReady sets. Setting it runs the queued
 * Runnables, and any later runOnceReady call runs its Runnable at once on the calling thread.
 * runOnUiWhenReady wraps a Runnable so that, once ready, it is posted through the host's runOnUi.
 */
package com.jalnetor.plugin;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DexLoader {

	private static boolean initialized;

	/**
	 * Counted down once, on the first markReady; nothing in this class waits on it.
	 */
	private static CountDownLatch readyLatch = new CountDownLatch(1);
	private static List<Runnable> readyListeners = AppUtils.newArrayList();

	public static void prepare() {
	}

	public static void install(Context context) {
		MultiDex.install(context);
		markReady();
	}

	public static void markReady() {
		Track.me("Dex", "onReady");

		synchronized (DexLoader.class) {
			// Repeat calls return here, so the latch and the queued listeners fire only on the
			// first call.
			if (initialized) {
				return;
			}
			initialized = true;
			readyLatch.countDown();
		}

		// Listeners queued before the ready signal run once, outside the lock.
		for (Runnable runnable : readyListeners) {
			Track.me("Dex", "onReady, run()");
			runnable.run();
		}
		readyListeners.clear();
	}

	public static void runOnUiWhenReady(final ActivityHost activity, final Runnable runnable) {
		runOnceReady(new Runnable() {
			@Override
			public void run() {
				activity.runOnUi(runnable);
			}
		});
	}

	public static void runOnceReady(Runnable runnable) {
		boolean run = false;
		synchronized (DexLoader.class) {
			if (initialized) {
				run = true;
			} else {
				Track.me("Dex", "runOnceReady, add listener");
				readyListeners.add(runnable);
			}
		}

		if (run) {
			Track.me("Dex", "runOnceReady, run()");
			runnable.run();
		}
	}
}
