/*
 * Callback interface that receives one selected folder path string.
 */
package com.elmelia.activity.folderslist;

public interface FolderPathListener {
    void onPathSelected(String path);
}
