package m1;

/**
 * An app-wide event fired (through the bus) when the user taps a link in an event's description.
 */
public interface LinkAction {
	void run();
}
