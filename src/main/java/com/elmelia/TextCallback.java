/*
 * Callback that receives one string, e.g. the account name picked in the chooser, which may be
 * null.
 */
package com.elmelia;

public interface TextCallback {
	void onText(String text);
}
