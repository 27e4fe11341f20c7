package wakelock;

import android.os.PowerManager;

/**
 * A plain platform wake lock.
 */
public class AndroidWakeLock extends WakeLockBase {
	private final PowerManager.WakeLock lock;

	public AndroidWakeLock(PowerManager.WakeLock lock) {
		this.lock = lock;
	}

	@Override
	public void acquire() {
		lock.acquire();
	}

	@Override
	public void release() {
		if (lock.isHeld()) {
			lock.release();
		}
	}
}
