/*
 * Callback pair: one passes a name, the other a folder with its name.
 */
package com.elmelia.activity.folderslist;

public interface FolderSelectionListener {
    void onSelectedName(String name);

    void onSelectedFolder(String folder, String name);
}
