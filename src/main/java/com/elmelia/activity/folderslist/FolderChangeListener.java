/*
 * Callback with two folder strings; the controller stores them as a bookmark path and name.
 */
package com.elmelia.activity.folderslist;

public interface FolderChangeListener {
    void onFolderChanged(String fromName, String newName);
}
