/*
 * Callback interface with one no-argument method for reporting a change.
 */
package com.elmelia.sanebox;

public interface ChangeListener {
	void onChanged();
}
