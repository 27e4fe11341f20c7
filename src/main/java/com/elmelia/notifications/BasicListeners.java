/*
 * Keeps a set of listeners of any type under one lock, ignoring duplicates. Every method locks the
 * same set. getListeners hands out a copy, so callers can notify listeners while others are added
 * or removed.
 */
package com.elmelia.notifications;

import com.elmelia.diag.GcTracker;

import java.util.ArrayList;
import java.util.HashSet;

public class BasicListeners<Listener> {
	private HashSet<Listener> _listeners = new HashSet<Listener>();

	public BasicListeners() {
        GcTracker.onCtor(this);
	}

	/**
	 * Returns the listener passed in, whether or not it was already present, so a caller can add
	 * it and keep it in one expression.
	 */
	public Listener addListener(Listener listener) {
		synchronized (_listeners) {
			if (!_listeners.contains(listener)) {
				_listeners.add(listener);
			}
			return listener;
		}
	}

	public void removeListener(Listener listener) {
		synchronized (_listeners) {
			_listeners.remove(listener);
		}
	}
	
	public ArrayList<Listener> getListeners() {
		synchronized (_listeners) {
			ArrayList<Listener> r = new ArrayList<Listener>();
			for (Listener listener : _listeners) {
				r.add(listener);
			}
			return r;
		}
	}
}
