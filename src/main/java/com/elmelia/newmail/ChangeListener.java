/*
 * Declares a single no-argument onChanged callback that signals a change.
 */
package com.elmelia.newmail;

public interface ChangeListener {
	void onChanged();
}
