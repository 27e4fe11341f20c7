package events;

/**
 * Fired when a per-account count of pending operations has changed.
 */
public interface OnPendingCountersChanged {
	void onChanged();
}
