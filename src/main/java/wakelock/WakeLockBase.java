package wakelock;

/**
 * One way of keeping the device awake while mail work runs.
 */
public abstract class WakeLockBase {
	public abstract void acquire();

	public abstract void release();
}
