package com.elmelia;

/**
 * Listener called with no arguments through onChanged.
 */
public interface ChangeListener4 {
	void onChanged();
}
