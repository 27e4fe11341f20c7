/*
 * Listener that SortModeSync registers to hear each changed SortMode.
 */
package com.elmelia.filter;

public interface SortModeListener {
	void onSortMode(SortMode sortMode);
}
