/*
 * Callback fired by BookmarkCache after a bookmark change; it receives no details of what changed.
 */
package com.elmelia.models;

public interface BookmarkChangeListener {
	void onChanged();
}
