/*
 * Keeps listeners in separate sets by key, with one lock on the map guarding every method. A key's
 * set is created on its first add and dropped when its last listener is removed, so the map only
 * holds keys that have listeners.
 */
package com.elmelia.notifications;

import com.elmelia.diag.GcTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class GroupedListeners<Key, Listener> {
	private HashMap<Key, HashSet<Listener>> _listeners = new HashMap<Key, HashSet<Listener>>();

	public GroupedListeners() {
        GcTracker.onCtor(this);
	}

	public void addListener(Key key, Listener listener) {
		synchronized (_listeners) {
			if (_listeners.get(key) == null) {
				_listeners.put(key, new HashSet<Listener>());
			}
			_listeners.get(key).add(listener);
		}
	}

	public void removeListener(Key key, Listener listener) {
		synchronized (_listeners) {
			HashSet<Listener> listeners = _listeners.get(key);
			if (listeners != null) {
				listeners.remove(listener);
				// drop the group once its last listener is gone
				if (listeners.isEmpty()) {
					_listeners.remove(key);
				}
			}
		}
	}

	/**
	 * An unknown key yields a new empty list rather than null; any result is a copy taken under
	 * the lock.
	 */
	public ArrayList<Listener> getListeners(Key key) {
		synchronized (_listeners) {
			ArrayList<Listener> r = new ArrayList<Listener>();
			HashSet<Listener> listeners = _listeners.get(key);
			if (listeners == null) {
				return r;
			}
			for (Listener listener : _listeners.get(key)) {
				r.add(listener);
			}
			return r;
		}
	}
}
