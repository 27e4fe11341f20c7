/*
 * Bus event FoldersListMenu fires when its Accounts option is selected.
 */
package com.elmelia.activity.folderslist;

public interface OnMenuAccounts {
	void onAccounts();
}
