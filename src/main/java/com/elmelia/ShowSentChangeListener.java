/*
 * Callback with no parameters, invoked through onChanged.
 */
package com.elmelia;

public interface ShowSentChangeListener {
	void onChanged();
}
