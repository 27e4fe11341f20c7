/*
 * Callback receiving loaded folder items, subscribed on the bus by FoldersListRemoteItems.
 */
package com.elmelia.activity.folderslist;

import java.util.ArrayList;

public interface OnFoldersSuccessfullyLoaded {
	void onLoaded(ArrayList<FoldersListItem> remoteLabelStubs);
}
