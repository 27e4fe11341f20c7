package com.elmelia.activity;

/**
 * Events of the settings bus (AppUtils.getSettingsProvider()).
 */
public class SettingsProvider {
	/**
	 * A saved account's settings changed; email names the account.
	 */
	public interface OnSettingsChangedListener {
		void onSettingsChanged(String email);
	}
}
