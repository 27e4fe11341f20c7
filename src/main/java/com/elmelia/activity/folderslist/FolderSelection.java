/*
 * Mutable holder for one folder name; the controller sets it to the screen's start path.
 */
package com.elmelia.activity.folderslist;

public class FolderSelection {
    private String folderName;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
