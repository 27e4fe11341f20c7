/*
 * Callback run with the preference item that was clicked.
 */
package com.elmelia.preferences;

public interface PreferenceClickListener {
	void onClick(PreferenceItem item);
}
