/*
 * No-argument callback; LoggingBar and LoggingPreferenceWatcher register it for preference
 * changes.
 */
package com.jalnetor.logging;

public interface ChangeListener {
	void onChanged();
}
