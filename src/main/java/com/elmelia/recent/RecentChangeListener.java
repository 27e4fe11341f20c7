/*
 * Notified after each change to the recent folders lists.
 */
package com.elmelia.recent;

public interface RecentChangeListener {
	void onChanged();
}
