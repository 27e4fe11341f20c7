package com.elmelia.second;

/**
 * Notified when the content of one folder of an account has changed.
 */
public interface FolderChangeListener {
	void onFolderChanged(String account, String folderName);
}
