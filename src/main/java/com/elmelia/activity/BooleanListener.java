/*
 * Callback that a caller invokes with a boolean value after a change.
 */
package com.elmelia.activity;

public interface BooleanListener {
	void onChanged(boolean value);
}
