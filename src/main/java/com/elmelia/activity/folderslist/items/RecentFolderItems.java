/*
 * Appends one FolderItem per recent folder of the given account, in the order
 * RecentFoldersManager.getRecent returns.
 */
package com.elmelia.activity.folderslist.items;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.recent.RecentFolder;
import com.elmelia.recent.RecentFoldersManager;

import java.util.List;

public class RecentFolderItems {
    private String account;
    private RecentFoldersManager recentFolders;

    public RecentFolderItems(String accountEmail) {
        this.account = accountEmail;
        // The manager is looked up once per instance; each addItems call asks it again for the
        // current recent folders.
        recentFolders = DependencyLocator.getInstance3(RecentFoldersManager.class);
    }

    public void addItems(List<FolderItem> list) {
        for (RecentFolder recently : recentFolders.getRecent(account)) {
            list.add(FolderItem.fromRecent(recently));
        }
    }

}
