package com.elmelia.models;

/**
 * Receives the folder type once it is known.
 */
public interface ResultListener {
	void onResult(FolderType folderType);
}
