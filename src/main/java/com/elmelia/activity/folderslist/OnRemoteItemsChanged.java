/*
 * Argument-free event FoldersListRemoteItems fires after it replaces its items.
 */
package com.elmelia.activity.folderslist;

public interface OnRemoteItemsChanged {
	void onChanged();
}
