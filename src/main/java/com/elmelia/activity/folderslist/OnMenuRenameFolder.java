/*
 * Bus event FoldersListMenu fires with the chosen folder's name, not its path.
 */
package com.elmelia.activity.folderslist;

public interface OnMenuRenameFolder {
	void onRename(String folderName);
}
