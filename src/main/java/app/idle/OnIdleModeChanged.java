package app.idle;

/**
 * Told when the device enters or leaves its idle (doze) mode; the monitor fires it.
 */
public interface OnIdleModeChanged {
	void onIdleModeChange();
}
