/*
 * Bus event FoldersListMenu fires with the chosen folder's path for deletion.
 */
package com.elmelia.activity.folderslist;

public interface OnMenuDeleteFolder {
	void onDelete(String path);
}
