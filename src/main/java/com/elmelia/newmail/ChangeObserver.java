/*
 * Declares a single no-argument onChanged callback, the same shape as ChangeListener.
 */
package com.elmelia.newmail;

public interface ChangeObserver {
	void onChanged();
}
