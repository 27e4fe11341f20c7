/*
 * Callback fired with a folder string; the fragment sends the row's folder path.
 */
package com.elmelia.activity.folderslist;

public interface FolderOptionsListener {
    void onOptionsClick(String folder);
}
