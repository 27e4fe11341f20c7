/*
 * Builds one FolderItem for each system folder type when constructed and appends them on each
 * addItems call, but only for supported account types. The same instances are appended on every
 * call, so a change to one appears in every list built from them. The sent upload queue item is
 * added only if the account's preferences report a sent folder, checked on each call.
 */
package com.elmelia.activity.folderslist.items;

import com.elmelia.models.FolderType;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

public class SystemFolderItems {
    private String account;
    private int accountType;
    private FolderItem trash;
    private FolderItem drafts;
    private FolderItem sent;
    private FolderItem pendingDelete;
    private FolderItem dispositions;
    private FolderItem archive;
    private FolderItem snoozed;
    private FolderItem outbox;
    private FolderItem sentUploadQueue;

    public SystemFolderItems(String accountEmail, int type) {
        this.account = accountEmail;
        this.accountType = type;

        // Every item is built once here, including sentUploadQueue, even when addItems will never
        // add it.
        drafts = folderFor(FolderType.Drafts);
        outbox = folderFor(FolderType.Outbox);
        sent = folderFor(FolderType.Sent);
        sentUploadQueue = folderFor(FolderType.SentUploadQueue);
        trash = folderFor(FolderType.Trash);
        pendingDelete = folderFor(FolderType.PendingDelete);
        dispositions = folderFor(FolderType.Dispositions);
        archive = folderFor(FolderType.Archive);
        snoozed = folderFor(FolderType.Snoozed);
    }

    private FolderItem folderFor(FolderType type) {
        return FolderItem.forSystemFolder(account, type);
    }

    public void addItems(List<FolderItem> list) {
        if (!isSupportedType(accountType))
            return;

        // Trash is added first, ahead of the other system items.
        list.add(trash);

        list.add(drafts);
        list.add(outbox);
        list.add(sent);
        list.add(pendingDelete);
        list.add(dispositions);
        list.add(archive);
        list.add(snoozed);

        // Read on each call, so a preference change takes effect on the next rebuild.
        if (AccountPreferences.forEmail(account).hasSentFolder())
            list.add(sentUploadQueue);
    }

    // Account types 1 and 3 get no system folder items.
    public static boolean isSupportedType(int type) {
        return type != 1 && type != 3;
    }
}
