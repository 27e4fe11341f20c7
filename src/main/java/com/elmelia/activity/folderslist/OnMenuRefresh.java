/*
 * Bus event FoldersListMenu fires when its Refresh option is selected.
 */
package com.elmelia.activity.folderslist;

public interface OnMenuRefresh {
	void onRefresh();
}
