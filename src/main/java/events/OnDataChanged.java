package events;

/**
 * Fired when data the screen shows changed underneath it, such as an attached image resized; it is
 * the OnContentChanged the resize fires.
 */
public interface OnDataChanged extends OnContentChanged {
	void onChanged();
}
