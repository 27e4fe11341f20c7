package events;

/**
 * Fired with a name whose cached entries are to be cleared.
 */
public interface NameListener {
	void onName(String name);
}
