package com.elmelia;

/**
 * Told that something changed; the listener reads the new state itself.
 */
public interface OutboxChangeListener {
	void onChanged();
}
