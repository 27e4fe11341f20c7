/*
 * Argument-free bus callback for a change in local folder list items.
 */
package com.elmelia.activity.folderslist;

public interface OnLocalItemsChanged {
	void onChanged();
}
