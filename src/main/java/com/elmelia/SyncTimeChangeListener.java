/*
 * A callback interface whose single method takes no arguments, so it carries no details of what
 * changed.
 */
package com.elmelia;

public interface SyncTimeChangeListener {
	void onChanged();
}
