/*
 * Callback interface with a single method taking an account string.
 */
package com.elmelia.activity.folderslist;

public interface OnGotoChildListener {
	void onGotoChild(String account);
}
