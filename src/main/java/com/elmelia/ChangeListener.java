/*
 * Callback with no arguments, fired when something has changed.
 */
package com.elmelia;

public interface ChangeListener {
	void onChanged();
}
