package callbacks;

/**
 * Fired when the screen turns on.
 */
public interface ScreenOnHandler {
	void send();
}
