package callbacks;

/**
 * Fired when a row's checkbox is checked or unchecked.
 */
public interface SelectionChangedEvent {
	void onSelectionChanged(boolean checked);
}
