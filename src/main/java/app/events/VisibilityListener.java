package app.events;

/**
 * Told when a toggle switches between showing and hiding something.
 */
public interface VisibilityListener {
	void onVisibilityChanged(boolean isVisible);
}
