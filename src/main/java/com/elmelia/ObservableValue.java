/*
 * Holds one value and runs every registered Runnable when setValue changes it or when
 * notifyListeners is called.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.AndroidUtils.copySet;

import com.elmelia.eventing.ListenerMap;

import java.util.Set;

public class ObservableValue<T> {

	public ObservableValue() {
		this(null);
	}

	public ObservableValue(T v) {
		value = v;
	}

	private ListenerMap<Runnable, Object> listeners = new ListenerMap<Runnable, Object>();

	public void addListener(Runnable listener) {
		synchronized (listeners) {
			listeners.put(listener, null);
		}
	}

	public void notifyListeners() {
		// copy the listeners so they run outside the lock
		Set<Runnable> keys;
		synchronized (listeners) {
			keys = copySet(listeners.keySet());
		}
		for (Runnable listener : keys) {
			listener.run();
		}
	}

	private T value;

	public T getValue() {
		return value;
	}

	public void setValue(T v) {
		// Reference comparison: an equal but distinct object still notifies, while setting the
		// same instance, or null over null, does nothing.
		if (value == v)
			return;

		value = v;
		notifyListeners();
	}
}
