package listeners;

/**
 * Told that something it watches has changed.
 */
public interface ChangeListener {
	void onChanged();
}
