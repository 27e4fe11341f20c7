/*
 * Callback that passes a single folder identifier string to its receiver.
 */
package com.elmelia.activity.folderslist;

public interface FolderIdListener {
    void onFolderId(String folder);
}
