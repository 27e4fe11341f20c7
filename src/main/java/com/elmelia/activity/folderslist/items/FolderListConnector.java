/*
 * Loads the remote folders under the currently selected path for one account and passes a sorted
 * list to FoldersListController. load reads the path from FolderSelection and posts a getFolders
 * message. The callback reaches onLoadComplete2, which drops the response if the selection has
 * changed since the request was made. Trash-folder addresses are excluded, and an entry that
 * throws while converting is reported to Track and skipped.
 */
package com.elmelia.activity.folderslist.items;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MailMessage;
import com.elmelia.RecipientInfo;
import com.elmelia.activity.folderslist.FolderSelection;
import com.elmelia.activity.folderslist.FoldersListController;
import com.elmelia.channels.TaskCallback;
import com.elmelia.mail.FolderUtils;
import com.elmelia.utils.AppUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderListConnector {
    private FoldersListController view;
    private String account;
    private FolderSelection pathSource;

    public FolderListConnector(FoldersListController view, String account, FolderSelection src) {
        this.view = view;
        this.account = account;
        this.pathSource = src;
    }

    public void load() {
        loadFolders(pathSource.getFolderName());
    }

    private void loadFolders(String path) {
        log("getFolders(%s) / %s", path, account);

        MailMessage msg = TaskFactory2.getFolders(path);
        AppUtils.postFlaggedChannelMessage(account, msg, new TaskCallback() {
            @Override
            public void onComplete(MailMessage m) {
                // Logged with an empty argument array, so the message is formatted with no
                // substitutions.
                logCallback("onTaskComplete", new Object[0]);
                delegateLoadResult(FolderListConnector.this, m);
            }
        });
    }

    private void onLoadComplete2(MailMessage m) {
        log("onLoadComplete(), path = %s, location = %s", m.path, pathSource.getFolderName());

        // Discards stale responses by comparing the response path with the selection as read now,
        // ignoring case. For example, a reply for "INBOX" that arrives after the user moved to
        // "Work" is dropped without an error.
        if (!StringUtils.equalsIgnoreCase(m.path, pathSource.getFolderName()))
            return;

        // An error goes to view.onError, and no item list is delivered.
        if (m.exception != null) {
            log("onLoadComplete() / error = %s", m.exception);
            view.onError(m.exception);

        } else {
            log("onLoadComplete() / folders count: %s", m.folders.length);
            List<FolderItem> list = AndroidUtils.newArrayList();
            for (RecipientInfo i : m.folders) {
                // Each entry has its own try block, so one failing conversion drops only that
                // folder.
                try {
                    if (FolderUtils.isTrashFolder(i.address))
                        continue;

                    FolderItem item = FolderItem.fromRemote(account, i);
                    list.add(item);
                } catch (Exception e) {
                    Track.it(e);
                }
            }

            // Sorts by name with String.compareTo, which is case-sensitive: "Zeta" sorts before
            // "alpha".
            Collections.sort(
                    list, new Comparator<FolderItem>() {
                        @Override
                        public int compare(FolderItem a, FolderItem b) {
                            return a.name.compareTo(b.name);
                        }
                    });

            view.onItemsLoaded(list);
        }
    }

    static void delegateLoadResult(FolderListConnector q, MailMessage m) {
        q.onLoadComplete2(m);
    }

    private static void log(String s, Object... args) {
        // When the "Folders" category is disabled the method returns before String.format, so
        // disabled logging skips formatting.
        if (Track.isDisabled("Folders"))
            return;

        Track.me("Folders", "[FoldersListConnector] %s", String.format(s, args));
    }

    static void logCallback(String s, Object[] args) {
        log(s, args);
    }

}
