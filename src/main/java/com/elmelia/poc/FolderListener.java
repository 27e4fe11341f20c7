/*
 * Callback for a folder added to an account, or for a folder changed from an old name to a new
 * one.
 */
package com.elmelia.poc;

public interface FolderListener {
	void onFolderAdded(String account, String folder);
	void onFolderUpdated(String account, String oldFolder, String newFolder);
}
