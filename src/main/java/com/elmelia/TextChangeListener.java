/*
 * Listener that is told about changed text through a single onChanged call.
 */
package com.elmelia;

public interface TextChangeListener {
	void onChanged(String text);
}
