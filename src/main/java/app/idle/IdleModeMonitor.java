/*
 * Tracks whether the device is in light or deep idle (Doze) mode and announces each change to the
 * app. initOnMainThread registers a receiver for idle-change broadcasts, reads the current state
 * from PowerManager and stores it. onIdleModeChange later re-reads and stores again. Each store is
 * written under this object's lock and is then followed, outside the lock, by a call to the
 * OnIdleModeChanged instance obtained from AppUtils. getIdleState fails until the first store has
 * happened.
 */
package app.idle;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.RequiresApi;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.idle.IdleModeBroadcastReceiver;
import com.elmelia.utils.AppUtils;

public class IdleModeMonitor {
	private IdleState idleState;

	public IdleModeMonitor() {
	}

	public IdleState getIdleState() {
		// The lock pairs with the write in setIdleState, so a reader on another thread sees the
		// latest stored state.
		synchronized (this) {
			IdleState ret = idleState;

			if (ret == null) {
				// A null here means initOnMainThread has not yet stored a first state.
				throw new RuntimeException("Idle mode is read before it was initialized");
			}

			return ret;
		}
	}

	private IdleState readIdleState() {
		PowerManager pm = AndroidUtils.getPowerManager();

		// On API 33 and above both flags are read. From API 23 to 32 only deep idle can be
		// queried, so light is reported false. Below 23 both are false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			boolean light;
			boolean deep;

			light = isDeviceLightIdleMode(pm);
			deep = isDeviceIdleMode(pm);

			return new IdleState(light, deep);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean deep;

			deep = isDeviceIdleMode(pm);

			return new IdleState(false, deep);
		} else {
			return new IdleState(false, false);
		}
	}

	public void initOnMainThread(Context context) {
		logIdle("[initOnMainThread]");
		// The receiver is registered before the first read, so a change that happens after
		// registration can still be delivered to it and does not fall between the read and the
		// registration.
		registerIdleReceiver(context);
		IdleState idleState = readIdleState();
		setIdleState(idleState);
	}

	private void setIdleState(IdleState s) {
		logIdle("[set] light = %s, deep = %s", s.light(), s.deep());

		synchronized (this) {
			idleState = s;
		}

		// The listener is called after the lock is released, so it does not run while holding this
		// monitor. If it calls getIdleState, it already sees the new value.
		notifyStateChange();
	}

	private void notifyStateChange() {
		AppUtils.getInstance(OnIdleModeChanged.class).onIdleModeChange();
	}

	public void onIdleModeChange() {
		logIdle("[onIdleModeChange]");

		setIdleState(readIdleState());
	}

	@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
	private static boolean isDeviceLightIdleMode(PowerManager pm) {
		return pm.isDeviceLightIdleMode();
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	private static boolean isDeviceIdleMode(PowerManager pm) {
		return pm.isDeviceIdleMode();
	}

	private static void registerIdleReceiver(Context context) {
		// Below API 23 nothing is registered, so the state read at initialization is never
		// refreshed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				filter.addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED");
			}

			IdleModeBroadcastReceiver receiver = new IdleModeBroadcastReceiver();
			context.registerReceiver(receiver, filter);
		}
	}

	private static void logIdle(String format, Object... args) {
		Track.me("Sleep", "[IdleMode] " + format, args);
	}
}
