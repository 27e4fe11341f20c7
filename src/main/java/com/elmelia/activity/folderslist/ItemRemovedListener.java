package com.elmelia.activity.folderslist;

import com.elmelia.activity.folderslist.items.FolderItem;

/**
 * Callback for a removed folder item; the controller deletes its bookmark by id.
 */
public interface ItemRemovedListener {
    void onItemRemoved(FolderItem item);
}
