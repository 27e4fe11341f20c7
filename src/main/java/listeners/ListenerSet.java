package listeners;

import java.util.ArrayList;
import java.util.List;

/**
 * A thread-safe set of listeners; snapshot gives a copy to call them from, so a listener may
 * remove itself while being called.
 */
public class ListenerSet<T> {
	private final List<T> listeners = new ArrayList<T>();

	public synchronized void add(T listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void remove(T listener) {
		listeners.remove(listener);
	}

	public synchronized List<T> snapshot() {
		return new ArrayList<T>(listeners);
	}
}
