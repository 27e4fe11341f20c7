package connectionevents;

/**
 * Fired when the account's connection should be opened now.
 */
public interface ForceOpenListener {
	void onForceOpen(String email);
}
