/*
 * Builds partial wake locks for two fixed tags from the PowerManager of the Context found through
 * the dependency locator.
 */
package com.elmelia.wakelocks;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.jalnetor.commons.dependency.DependencyLocator;

public class WakeLocks {

	private static final String preventSleepModeTag = "com.elmelia:preventSleepMode";
	private static final String alarmLockTag = "com.elmelia:alarmLock";

	private static WakeLock newWakeLock2(String tag) {
		PowerManager powerManager = getPowerManager();
		// A partial wake lock keeps the CPU running while the screen may turn off.
		WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
		// With reference counting off, a single release() undoes any number of acquire() calls, so
		// any nesting has to be counted by the caller.
		wakeLock.setReferenceCounted(false);
		return wakeLock;
	}

	public static WakeLock newAlarmLock() {
		return newWakeLock2(alarmLockTag);
	}

	private static Context getContext() {
		return DependencyLocator.getInstance3(Context.class);
	}

	private static PowerManager getPowerManager() {
		Context context = getContext();
		return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	}

	public static WakeLock newPreventSleepLock() {
		return newWakeLock2(preventSleepModeTag);
	}

}
