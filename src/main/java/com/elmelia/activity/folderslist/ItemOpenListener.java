package com.elmelia.activity.folderslist;

import com.elmelia.activity.folderslist.items.FolderItem;

/**
 * Callback for opening one folder item; the fragment shows its sync settings.
 */
public interface ItemOpenListener {
    void onItemOpen(FolderItem item);
}
