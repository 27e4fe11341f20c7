/*
 * Bus event FoldersListMenu fires when New Folder is selected, IMAP only.
 */
package com.elmelia.activity.folderslist;

public interface OnMenuCreateFolder {
	void onCreate();
}
