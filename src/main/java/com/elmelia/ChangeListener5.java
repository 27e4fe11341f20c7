/*
 * Declares a no-argument callback, onChanged, used to tell a listener that something changed.
 */
package com.elmelia;

public interface ChangeListener5 {
	public void onChanged();
}
