/*
 * Single-method callback that receives a SortMode.
 */
package com.elmelia.filter;

public interface SortModeCallback {
	void onSortMode(SortMode filter);
}
