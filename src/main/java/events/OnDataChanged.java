package events;

/**
 * Fired when data the screen shows (such as contacts) changed.
 */
public interface OnDataChanged {
	void onChanged();
}
