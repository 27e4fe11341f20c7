/*
 * Callback that delivers a single folder name string to its receiver.
 */
package com.elmelia.activity.folderslist;

public interface FolderNameListener {
    void onFolderName(String name);
}
