/*
 * Bus event FoldersListMenu fires when its Send All option is selected.
 */
package com.elmelia.activity.folderslist;

public interface OnMenuSendAll {
	void onSendAll();
}
