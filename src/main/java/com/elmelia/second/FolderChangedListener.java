package com.elmelia.second;

/**
 * The folder change event as the message screen sends it.
 */
public interface FolderChangedListener extends FolderChangeListener {
}
