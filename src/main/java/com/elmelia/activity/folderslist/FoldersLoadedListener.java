package com.elmelia.activity.folderslist;

import com.elmelia.activity.folderslist.items.FolderItem;

import java.util.List;

/**
 * Callback receiving the folder items list once the controller has loaded them.
 */
public interface FoldersLoadedListener {
    void onFoldersLoaded(List<FolderItem> items);
}
