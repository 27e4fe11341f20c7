package app.callbacks;

/**
 * Asks the message list to load more messages.
 */
public interface LoadMoreEvent {
	void post(int count);
}
