package com.elmelia;

/**
 * Told that a setting got a new value.
 */
public interface SettingChangeListener {
	void onChanged(String name, String value);
}
