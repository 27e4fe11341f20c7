/*
 * Bus event FoldersListMenu fires with the chosen folder's path for subfolder creation.
 */
package com.elmelia.activity.folderslist;

public interface OnMenuCreateSubFolder {
	void onCreate(String path);
}
