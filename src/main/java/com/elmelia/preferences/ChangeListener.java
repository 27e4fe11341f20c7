/*
 * Callback with no arguments, run when a watched value has changed.
 */
package com.elmelia.preferences;

public interface ChangeListener {
	void onChanged();
}
