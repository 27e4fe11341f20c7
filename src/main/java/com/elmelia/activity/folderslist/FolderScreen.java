package com.elmelia.activity.folderslist;

/**
 * Listener slot the folders screen exposes for an embedding screen.
 */
public interface FolderScreen {
}
