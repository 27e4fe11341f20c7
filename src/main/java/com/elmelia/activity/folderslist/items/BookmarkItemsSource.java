/*
 * Adds one FolderItem per bookmark from the shared BookmarkCache to a caller's list. Bookmarks can
 * be filtered by account and by path according to flags fixed in the constructor.
 */
package com.elmelia.activity.folderslist.items;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;

import java.util.List;

public class BookmarkItemsSource {
    /**
     * Looked up once, when the instance is created, through DependencyLocator.
     */
    private BookmarkCache bookmarks = DependencyLocator.getInstance3(BookmarkCache.class);
    private boolean filterByAccount;
    private String account;
    private boolean skipRemote;

    public BookmarkItemsSource(boolean filterByAccount, String account, boolean skipRemote) {
        this.filterByAccount = filterByAccount;
        this.account = account;
        this.skipRemote = skipRemote;
    }

    public void addItems(List<FolderItem> list) {
        for (Bookmark bookmark : bookmarks.getAll()) {
            // Only when filterByAccount is set, bookmarks whose email differs from account
            // (compared with AndroidUtils.equal) are skipped.
            if (filterByAccount && !AndroidUtils.equal(account, bookmark.email))
                continue;
            if (skipRemote && FolderUtils.isLocalFolder(bookmark.path))
                continue;

            // Items are appended after whatever the list already holds, in the order getAll
            // returns.
            list.add(FolderItem.fromBookmark(bookmark));
        }
    }

}
