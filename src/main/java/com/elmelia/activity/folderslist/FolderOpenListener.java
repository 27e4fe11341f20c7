/*
 * Callback reporting a tab, folder and list position; the fragment sends its first visible row.
 */
package com.elmelia.activity.folderslist;

public interface FolderOpenListener {
    void onFolderOpened(FolderTab tab, String folder, int position);
}
