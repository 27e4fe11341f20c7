/*
 * Callback interface that receives one chosen folder path string.
 */
package com.elmelia.activity.folderslist;

public interface FolderPathCallback {

    public void onPathChosen(String path);
}
