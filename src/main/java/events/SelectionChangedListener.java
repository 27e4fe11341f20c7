package events;

/**
 * Fired when the set of checked rows in a list changes.
 */
public interface SelectionChangedListener {
	void onSelectionChanged();
}
