/*
 * Callback receiving a picked folder's path segments plus an extra info string.
 */
package com.elmelia.sanebox;

public interface FolderPickedListener {
	void onFolderPicked(String[] folderPath, String extraInfo);
}
