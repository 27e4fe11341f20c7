package listeners;

/**
 * Takes two values at once, e.g. the sender and the changed item.
 */
public interface PairConsumer {
	void accept(Object first, Object second);
}
