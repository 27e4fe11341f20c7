/*
 * Callback that passes an account string together with a folder string.
 */
package com.elmelia.activity.folderslist;

public interface FolderLabelListener {
    void onFolderLabel(String account, String folder);
}
