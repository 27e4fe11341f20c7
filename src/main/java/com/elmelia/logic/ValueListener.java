/*
 * Callback receiving the new boolean value after a condition changes.
 */
package com.elmelia.logic;

public interface ValueListener {
	void onChanged(boolean value);
}
