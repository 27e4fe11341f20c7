/*
 * Builds the combined folder list from up to four optional sources and rebuilds it whenever a
 * relevant event fires. update3 creates a new list in a fixed order (account items, system items,
 * bookmarks, recent folders) and passes it to ProviderCallback.onItemsLoaded. Bookmark, recent and
 * activity change events call update3 directly on the thread that delivered the event.
 * String-pair, refresh, new-mail and remote-folder-edit events go through scheduleUpdate, which
 * posts update3 via the callback's runOnUiThread. A null source is simply left out of the list.
 */
package com.elmelia.activity.folderslist.items;

import com.jalnetor.activity.ActivityEvents;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.RefreshListener;
import com.elmelia.StringPairListener;
import com.elmelia.activity.folderslist.ChangeListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.BookmarkChangeListener;
import com.elmelia.models.FolderOptions;
import com.elmelia.recent.RecentChangeListener;
import app.events.IntPairEvent;

import java.util.List;

public class FolderListItemsProvider {

    /**
     * runOnUiThread is used only by scheduleUpdate. onItemsLoaded receives a newly built list on
     * every rebuild.
     */
    public interface ProviderCallback {
        void runOnUiThread(Runnable r);
        void onItemsLoaded(List<FolderItem> realItems);
    }

    private String account;
    private EventBus2 events = new EventBus2();
    private ActivityEvents activity;
    private ProviderCallback listener;
    private IntPairEvent eventSource;


    public FolderListItemsProvider(
            ProviderCallback listener,
            String accountRemoteItem,
            String accountLabel,
            ActivityEvents fragment,
            FoldersListModel accountItems, SystemFolderItems systemItems,
            BookmarkItemsSource bookmarkItems,
            RecentFolderItems recentItems
    ) {
        this.listener = listener;
        this.account = accountRemoteItem;
        this.activity = fragment;
        this.accountItems = accountItems;
        this.systemItems = systemItems;
        this.bookmarkItems = bookmarkItems;
        this.recentItems = recentItems;

        // The event source comes from DependencyLocator. Every subscription except the
        // ChangeListener on activity is made on it.
        eventSource = DependencyLocator.getInstance3(IntPairEvent.class);

        registerListeners();
    }

    private void registerListeners() {
        eventSource.subscribe(
                events,
                new BookmarkChangeListener() {
                    @Override
                    public void onChanged() {
                        // A bookmark change is ignored when this provider has no bookmark source.
                        if (getBookmarkItems(FolderListItemsProvider.this) == null)
                            return;

                        logDebug("OnBookmarksChanged / update()");

                        update3();
                    }
                });

        eventSource.subscribe(
                events,
                new RecentChangeListener() {
                    @Override
                    public void onChanged() {
                        // The same guard applies for recent folders.
                        if (getRecentItems(FolderListItemsProvider.this) == null)
                            return;

                        logDebug("OnRecentChanged / update()");

                        update3();
                    }
                });

        activity.subscribe(
                events,
                new ChangeListener() {
                    @Override
                    public void onChanged() {
                        logDebug("OnRemoteItemsChanged / update()");

                        update3();
                    }
                });

        eventSource.subscribe(events, new com.elmelia.second.StringPairListener() {
            @Override
            public void handle(String accountEmail, String folderLabel) {
                // Only events for this provider's account trigger a rebuild, compared ignoring
                // case.
                if (!accountMatches(FolderListItemsProvider.this, accountEmail))
                    return;

                updateFromEvent(FolderListItemsProvider.this);
            }
        });

        eventSource.subscribe(events, new RefreshListener() {
            @Override
            public void onChanged() {
                updateFromEvent(FolderListItemsProvider.this);
            }
        });

        eventSource.subscribe(events, new com.elmelia.newmail.ChangeListener() {
            @Override
            public void onChanged() {
                updateFromEvent(FolderListItemsProvider.this);
            }
        });

        eventSource.subscribe(
                events,
                new StringPairListener() {
                    @Override
                    public void accept(String email, String path) {
                        onRemoteFolderEdited(email, path);
                    }
                });
    }

    protected void onRemoteFolderEdited(String email, String path) {
        // The edit is ignored for other accounts, and when there are no account items to update.
        if (!matchesAccount(email))
            return;

        if (accountItems == null)
            return;

        // The stored options for the path, possibly null, are applied to that path's entry before
        // a UI-thread rebuild is scheduled.
        FolderOptions options = FolderOptions.find(email, path);
        accountItems.updateStatus(path, options);

        scheduleUpdate();
    }

    public void update3() {
        logDebug("update()");

        // A new list is built each time, so a list handed out earlier is not modified by later
        // rebuilds.
        List<FolderItem> list = AndroidUtils.newArrayList();
        addAllItems(list);

        listener.onItemsLoaded(list);
    }

    private void addAllItems(List<FolderItem> list) {
        // The order of these calls sets the order of sections in the delivered list.
        if (accountItems != null)
            accountItems.copyTo(list);
        if (systemItems != null)
            systemItems.addItems(list);
        if (bookmarkItems != null)
            bookmarkItems.addItems(list);
        if (recentItems != null)
            recentItems.addItems(list);
    }

    private boolean matchesAccount(String email) {
        return StringUtils.equalsIgnoreCase(email, account);
    }

    static BookmarkItemsSource getBookmarkItems(FolderListItemsProvider q) {
        return q.bookmarkItems;
    }

    static RecentFolderItems getRecentItems(FolderListItemsProvider q) {
        return q.recentItems;
    }

    static boolean accountMatches(FolderListItemsProvider q, String accountEmail) {
        return q.matchesAccount(accountEmail);
    }

    static void updateFromEvent(FolderListItemsProvider q) {
        q.scheduleUpdate();
    }

    private static void logDebug(String s, Object... args) {
        if (Track.isDisabled("Folders"))
            return;

        Track.me("Folders", "[FoldersListItems] %s", String.format(s, args));
    }

    private void scheduleUpdate() {
        listener.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        update3();
                    }
                });
    }

    static void logEvent(String s, Object[] args) {
        logDebug(s, args);
    }

    /**
     * These fields are declared at the end but assigned in the constructor; null means the source
     * is absent.
     */
    private FoldersListModel accountItems;
    private SystemFolderItems systemItems;
    private BookmarkItemsSource bookmarkItems;
    private RecentFolderItems recentItems;

}
