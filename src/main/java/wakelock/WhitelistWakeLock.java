package wakelock;

import android.content.Context;
import android.os.PowerManager;

import com.jalnetor.commons.utils.AppUtils;

/**
 * The wake lock used while the app is exempt from battery optimizations: a partial wake lock of
 * its own, which the system honours for whitelisted apps.
 */
public class WhitelistWakeLock extends WakeLockBase {
	private PowerManager.WakeLock lock;

	private synchronized PowerManager.WakeLock lock() {
		if (lock == null) {
			PowerManager pm = (PowerManager) AppUtils.getContext().getSystemService(Context.POWER_SERVICE);
			lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mail:whitelist");
			lock.setReferenceCounted(false);
		}
		return lock;
	}

	@Override
	public void acquire() {
		lock().acquire();
	}

	@Override
	public void release() {
		PowerManager.WakeLock l = lock();
		if (l.isHeld()) {
			l.release();
		}
	}
}
