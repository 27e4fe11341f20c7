/*
 * Bus event FoldersListMenu fires when its Compose option is selected.
 */
package com.elmelia.activity.folderslist;

public interface OnMenuCompose {
	void onCompose();
}
