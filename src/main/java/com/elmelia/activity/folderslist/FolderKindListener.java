/*
 * Callback that reports a FolderTab value to whoever listens for it.
 */
package com.elmelia.activity.folderslist;

public interface FolderKindListener {
    void onFolderKind(FolderTab type);
}
