/*
 * Data row for the folders list, with static factories for recent, remote, system and bookmark
 * sources. Recent and bookmark items are visible, not selectable, typed Etc and not system. System
 * items are visible, not selectable, marked system and carry their FolderType and a display name
 * from FolderNames. Remote items copy their fields from a RecipientInfo and take two flags from
 * the stored FolderOptions when one exists.
 */
package com.elmelia.activity.folderslist.items;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.RecipientInfo;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.Bookmark;
import com.elmelia.models.FolderNames;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.recent.RecentFolder;

public class FolderItem {
    /**
     * Set only by fromBookmark; other factories leave it at 0.
     */
    public int id;
    public String path;
    public String name;
    public FolderType type;
    public boolean visible;
    public boolean system;
    public boolean selectable;
    public boolean noInferiors;
    public boolean flagged;
    public boolean hasUnread;
    public String account;
    public Bookmark bookmark;

    public static FolderItem fromRecent(RecentFolder recently) {
        FolderItem item = new FolderItem();
        item.account = recently.email;
        item.path = recently.path;
        // The displayed name is the recent folder's full path, not only its last segment.
        item.name = recently.getFullPath();
        item.selectable = false;
        item.visible = true;
        item.type = FolderType.Etc;
        item.system = false;
        return item;
    }

    public static FolderItem fromRemote(String account, RecipientInfo i) {
        FolderItem item = new FolderItem();
        item.account = account;
        item.path = i.address;
        item.name = i.displayName;
        item.noInferiors = i.isVerified;
        item.selectable = i.isEncrypted;
        item.visible = i.isSigned;

        // FolderOptions.find may return null; hasUnread and flagged then keep their default false.
        FolderOptions options = FolderOptions.find(account, item.path);
        if (options != null) {
            item.hasUnread = options.isOffline;
            item.flagged = options.isSubscribed;
        }

        return item;
    }

    public static FolderItem forSystemFolder(String account, FolderType type) {
        FolderItem item = new FolderItem();
        if (type == FolderType.Trash){
            item.account = account;
            item.path = FolderUtils.OUTBOX_PATH;
        } else if (type == FolderType.Snoozed) {
            item.account = account;
            item.path = FolderUtils.ARCHIVE_PATH;
        } else if (type == FolderType.PendingDelete) {
            item.account = account;
            item.path = FolderUtils.DRAFTS_PATH;
        } else if (type == FolderType.Dispositions) {
            item.account = account;
            item.path = FolderUtils.SENT_PATH;
        } else if (type == FolderType.Archive) {
            item.account = account;
            item.path = FolderUtils.TRASH_PATH;
        } else {
            // Types without their own branch get the path from LocalFolders and leave account
            // null.
            item.path = DependencyLocator.getInstance3(LocalFolders.class).getFolderByType(type).getPath();
        }
        // The display name depends only on type, whichever branch set the path.
        item.name = nameOf(type);
        item.selectable = false;
        item.visible = true;
        item.type = type;
        item.system = true;
        return item;
    }

    private static String nameOf(FolderType v) {
        return FolderNames.getFolderName(v);
    }

    public static FolderItem fromBookmark(Bookmark bookmark) {
        FolderItem item = new FolderItem();
        item.account = bookmark.email;
        item.bookmark = bookmark;
        item.id = bookmark.id;
        item.path = bookmark.path;
        item.name = bookmark.name;
        item.selectable = false;
        item.visible = true;
        item.type = FolderType.Etc;
        item.system = false;
        return item;
    }

}
