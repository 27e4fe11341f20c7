package com.elmelia.activity.folderslist;

public interface PathSelectListener {
    /**
     * Receives the chosen folder path as a string.
     */
    void onPathSelected(String path);
}
