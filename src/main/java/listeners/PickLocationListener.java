package listeners;

/**
 * Asked to let the user pick where attachments are saved.
 */
public interface PickLocationListener {
	void onPickLocation();
}
