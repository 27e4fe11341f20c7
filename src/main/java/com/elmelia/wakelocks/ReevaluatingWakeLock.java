/*
 * Keeps one wake lock held for as long as any acquire2 call is still unmatched by release2, and
 * switches its kind when a watched setting changes. Only the first acquire2 picks a lock and
 * acquires it; later calls just raise the count. Only the release2 that brings the count back to
 * zero releases the lock. The listener registered in the constructor asks reevaluateAcquiredLock2
 * to pick again, and while a lock is held a change of class swaps it. The instance monitor guards
 * current and acquireCount.
 */
package com.elmelia.wakelocks;

import android.os.Build;
import android.os.PowerManager;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.BatteryOptimizationHelper;
import com.elmelia.eventing.EventBus2;

import app.events.IntPairEvent;

import wakelock.AndroidWakeLock;
import wakelock.ConnectionPolicies;
import wakelock.WakeLockBase;
import wakelock.WhitelistWakeLock;

import listeners.ChangeListener;

// Picks the wake lock implementation by API level and battery optimization state,
// and picks it again when the power save whitelist changes while held.
public class ReevaluatingWakeLock {

	private final ConnectionPolicies foregroundServiceLock;
	private final AndroidWakeLock androidLock;
	private final WhitelistWakeLock whitelistLock;

	/**
	 * The lock now held. It is non-null only between the acquire2 that raised acquireCount from
	 * zero and the release2 that brought it back to zero.
	 */
	private WakeLockBase current;
	/**
	 * Number of acquire2 calls not yet matched by release2.
	 */
	private int acquireCount = 0;

	public ReevaluatingWakeLock(PowerManager.WakeLock androidLock, Class<?> foregroundServiceClass) {
		this.androidLock = new AndroidWakeLock(androidLock);
		foregroundServiceLock = new ConnectionPolicies(foregroundServiceClass);
		whitelistLock = new WhitelistWakeLock();

		// Field initializers run before this constructor body, so whitelistListener and
		// sleepSettings are already set here even though they are declared further down.
		registerWhitelistListener();
	}

	private void registerWhitelistListener() {
		sleepSettings.subscribe(whitelistListener, new ChangeListener() {
			@Override
			public void onChanged() {
				onPowerSaveWhitelistChanged2();
			}
		});
	}

	private EventBus2 whitelistListener = new EventBus2();
	private IntPairEvent sleepSettings = AndroidUtils.getSettingsProvider();

	/**
	 * Despite its name, this returns one of the three instances made in the constructor. Below O,
	 * at any level, it returns androidLock. From O up it returns whitelistLock when battery
	 * optimizations are ignored, else foregroundServiceLock. For example, API 26 with
	 * optimizations ignored gives whitelistLock.
	 */
	private WakeLockBase createWakeLockOfAppropriateType() {
		log("createWakeLockOfAppropriateType()");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (BatteryOptimizationHelper.isIgnoringBatteryOptimizations2()) {
					log("createWakeLockOfAppropriateType() / whitelist wake lock");
					return whitelistLock;
				} else {
					log("createWakeLockOfAppropriateType() / foreground service wake lock");
					return foregroundServiceLock;
				}
			} else {
				log("createWakeLockOfAppropriateType() / fall back to android wake lock");
				return androidLock;
			}
		}

		log("createWakeLockOfAppropriateType() / android wake lock");
		return androidLock;
	}

	private void onPowerSaveWhitelistChanged2() {
		log("onPowerSaveWhitelistChanged()");

		reevaluateAcquiredLock2();
	}

	private void reevaluateAcquiredLock2() {
		synchronized (this) {
			// With nothing held there is nothing to swap; the next acquire2 will choose afresh.
			if (current == null) {
				return;
			}

			WakeLockBase wakeLock = createWakeLockOfAppropriateType();
			log("reevaluateAcquiredLock() / old = %s, new = %s",
					AndroidUtils.getSimpleClassName(current),
					AndroidUtils.getSimpleClassName(wakeLock)
			);

			// A choice of the same class leaves the held lock untouched. Otherwise the old lock is
			// released before the new one is acquired and stored as current.
			if (wakeLock.getClass() != current.getClass()) {
				current.release();
				current = wakeLock;
				wakeLock.acquire();
			}
		}
	}

	private static void log(String format, Object... args) {

		Track.me("Sleep", "[XWakeLock] " + format, args);
	}

	public void acquire2() {
		log("acquire()");

		synchronized (this) {
			log("acquire() / count = %s", acquireCount);
			// Only the step from zero to one acquires. For example, acquire2, acquire2, release2
			// leaves the count at 1 and the lock still held.
			if (acquireCount == 0) {
				current = createWakeLockOfAppropriateType();
				current.acquire();
			}
			acquireCount++;
		}
	}

	public void release2() {
		log("release()");

		synchronized (this) {
			acquireCount--;

			// Only the step down to zero releases and clears current, which also turns off
			// reevaluation until the next acquire2.
			if (acquireCount == 0) {
				current.release();
				current = null;
			}
		}
	}
}
