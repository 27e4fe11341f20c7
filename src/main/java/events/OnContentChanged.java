package events;

/**
 * Fired when the content being edited changed underneath the screen (e.g. an image was resized).
 */
public interface OnContentChanged {
	void onChanged();
}
