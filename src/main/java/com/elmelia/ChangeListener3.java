/*
 * Callback with a single no-argument method; PreferencesWatcher registers one to learn that
 * settings changed.
 */
package com.elmelia;

public interface ChangeListener3 {
	void onChanged();
}
