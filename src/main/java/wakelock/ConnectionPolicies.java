package wakelock;

import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.utils.AppUtils;

/**
 * Keeps the app running through a foreground service (a WakeLockForegroundServiceBase): acquire
 * starts the service, release stops it.
 */
public class ConnectionPolicies extends WakeLockBase {
	private final Class<?> serviceClass;

	public ConnectionPolicies(Class<?> serviceClass) {
		this.serviceClass = serviceClass;
	}

	private Intent intent(Context context) {
		return new Intent(context, serviceClass);
	}

	@Override
	public void acquire() {
		Context context = AppUtils.getContext();
		context.startForegroundService(intent(context));
	}

	@Override
	public void release() {
		Context context = AppUtils.getContext();
		context.stopService(intent(context));
	}
}
