package com.adwhirl;

/**
 * Called when the AdWhirl config has been loaded.
 */
public interface OnAdConfigLoaded {

	/**
	 * Invoked only after the rations parse successfully, never on parse failure.
	 */
	void onLoaded();

}
