/*
 * Folder callback: onFolderChanged and onFolderContentChanged both forward to onResult unless
 * overridden.
 */
package com.elmelia.models;

public interface ResultListener {
	void onResult(FolderType folderType);

	default void onFolderChanged(FolderType folderType) {
		onResult(folderType);
	}

	default void onFolderContentChanged(FolderType folderType) {
		onResult(folderType);
	}
}
