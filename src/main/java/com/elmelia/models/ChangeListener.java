/*
 * Single callback with no arguments, telling the listener that something changed.
 */
package com.elmelia.models;

public interface ChangeListener {
	void onChanged();
}
