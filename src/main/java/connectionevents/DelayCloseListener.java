package connectionevents;

/**
 * Fired when closing the account's connection should be put off.
 */
public interface DelayCloseListener {
	void onDelayClose(String email);
}
