/*
 * Wires one tab of the folders screen to its data and reacts to bus events. init pulls its
 * collaborators out of a TypedInstanceRegistry, subscribes to folder events, then builds the item
 * source for the current tab and a FolderListItemsProvider over it. Only the Remote tab gets a
 * FolderListConnector, so refresh requests do nothing on other tabs. Loaded items go out on the
 * activity bus and to the Host view, which restores the saved scroll position after the first load
 * only.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.activity.ActivityBus;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.Localizer;
import com.elmelia.MailMessage;
import com.elmelia.TypedInstanceRegistry;
import com.elmelia.activity.folderslist.actions.AddFolderAction;
import com.elmelia.activity.folderslist.actions.CheckFolderAction;
import com.elmelia.activity.folderslist.actions.DeleteFolderAction;
import com.elmelia.activity.folderslist.actions.RenameFolderAction;
import com.elmelia.activity.folderslist.items.BookmarkItemsSource;
import com.elmelia.activity.folderslist.items.FolderItem;
import com.elmelia.activity.folderslist.items.FolderListConnector;
import com.elmelia.activity.folderslist.items.FolderListItemsProvider;
import com.elmelia.activity.folderslist.items.FoldersListModel;
import com.elmelia.activity.folderslist.items.RecentFolderItems;
import com.elmelia.activity.folderslist.items.SystemFolderItems;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.BookmarkUtils;
import com.elmelia.recent.RecentFoldersManager;

import java.util.List;

public class FoldersListController {

    private EventBus eventBus;
    /**
     * Subscription group passed with every eventBus.subscribe call in subscribe.
     */
    private EventBus2 observers = new EventBus2();

    private FoldersScreenArgs arguments;
    private ActivityBus host;

    // models
    private SystemFolderItems localFolders;
    private FoldersListModel remoteFolders;
    private BookmarkItemsSource bookmarkFolders;
    private RecentFolderItems recentFolders;

    // presenters
    private FolderListItemsProvider itemsLoader;
    private FolderListConnector refresher;

    // utils
    private ServiceFacade channelManager;

    private FoldersDialogs navigation;

    private FolderSelection folderSelection;
    private FoldersEvents dependencies;

    private AddFolderAction editActions;
    private DeleteFolderAction deleteActions;
    private RenameFolderAction moveActions;
    private CheckFolderAction copyActions;

    /**
     * View callbacks; the fragment registers itself under Host before calling init.
     */
    private Host view;

    private FoldersListFragment fragment;

    private void subscribe() {
        // A chosen path triggers a reload of the remote list rather than navigation.
        eventBus.subscribe(observers, new FolderPathCallback() {
            @Override
            public void onPathChosen(String path) {
                onRefreshRequested();
            }
        });

        // A folder change is recorded as a new bookmark, the first argument used as its path and
        // the second as its name.
        eventBus.subscribe(observers, new FolderChangeListener() {
            @Override
            public void onFolderChanged(String fromName, String newName) {
                addBookmark(fromName, newName);
            }
        });

        // Removing an item deletes the cached bookmark whose id matches the item's id.
        eventBus.subscribe(observers, new ItemRemovedListener() {
            @Override
            public void onItemRemoved(FolderItem item) {
                onItemChosen(item);
            }
        });
    }

    private void initPresenters(FolderListItemsProvider.ProviderCallback callback) {
        // Every action object below shares this one facade, bound to the account email from the
        // arguments.
        channelManager = new ServiceFacade(arguments.email);

        editActions = new AddFolderAction(fragment, dependencies.getEventBus(), navigation, folderSelection, channelManager, arguments.email);
        deleteActions = new DeleteFolderAction(fragment, dependencies.getEventBus(), navigation, folderSelection, channelManager, arguments.email);
        moveActions = new RenameFolderAction(fragment, dependencies.getEventBus(), navigation, folderSelection, channelManager, arguments.email);
        copyActions = new CheckFolderAction(fragment, dependencies.getEventBus(), navigation);

        // The tab checks are mutually exclusive, so at most one of the four sources is created;
        // the rest stay null.
        if (arguments.tab == FolderTab.Local) {
            localFolders = new SystemFolderItems(arguments.email, arguments.mode);
        }

        if (arguments.tab == FolderTab.Remote) {
            remoteFolders = new FoldersListModel(arguments.email, host);
        }

        if (arguments.tab == FolderTab.Bookmarks) {
            boolean byEmail;
            boolean removeLocals;

            // MODE_ALL and MODE_TWO pass false for both byEmail and removeLocals; MODE_ONE and
            // MODE_THREE pass true for both.
            if (arguments.mode == FolderModes.MODE_ALL || arguments.mode == FolderModes.MODE_TWO) {
                byEmail = false;
                removeLocals = false;
            } else if (arguments.mode == FolderModes.MODE_ONE || arguments.mode == FolderModes.MODE_THREE) {
                byEmail = true;
                removeLocals = true;
            } else {
                // A mode outside the four FolderModes constants, such as 4, stops setup with a
                // RuntimeException.
                throw new RuntimeException();
            }

            bookmarkFolders = new BookmarkItemsSource(byEmail, arguments.email, removeLocals);
        }

        if (arguments.tab == FolderTab.RecentMoveTargets) {
            recentFolders = new RecentFolderItems(arguments.email);
        }

        // All four source fields are passed even when null; only the one matching the tab has been
        // set above.
        itemsLoader = new FolderListItemsProvider(
                callback,
                arguments.email,
                arguments.path,
                host,
                remoteFolders,
                localFolders,
                bookmarkFolders,
                recentFolders
        );
        itemsLoader.update3();

        // The shared FolderSelection starts at the screen's path; the actions already hold this
        // same object and the connector gets it next.
        folderSelection.setFolderName(arguments.path);

        // Only the Remote tab gets a connector, and it loads at once; other tabs leave refresher
        // null, which loadItems and onRefreshRequested check.
        if (arguments.tab == FolderTab.Remote) {
            refresher = new FolderListConnector(this, arguments.email, folderSelection);
            refresher.load();
        }
    }

    private void refreshItems() {
        // No null check here: this is reached only through postRefresh, which loadItems schedules
        // after seeing refresher non-null.
        refresher.load();
    }

    private void postRefresh(MailMessage task) {
        // The finished task is not inspected; the reload is posted through the fragment's UI
        // runner.
        runOnUi(() -> refreshItems());
    }

    private void runOnUi(Runnable runnable) {
        fragment.runOnUi(runnable);
    }

    /**
     * Cleared after the first onItemsLoaded so the saved position is restored once, not on every
     * reload.
     */
    private boolean firstLoad = true;

    /**
     * Must be called once before anything else, because every field used later is looked up here;
     * eventBus comes from dependencies, so that lookup precedes it.
     */
    public void init(TypedInstanceRegistry data) {
        FolderListItemsProvider.ProviderCallback callback = data.get(FolderListItemsProvider.ProviderCallback.class);

        this.view = data.get(Host.class);
        this.arguments = data.get(FoldersScreenArgs.class);
        this.host = data.get(ActivityBus.class);
        this.folderSelection = data.get(FolderSelection.class);
        this.dependencies = data.get(FoldersEvents.class);
        this.eventBus = dependencies.getEventBus();
        this.navigation = data.get(FoldersDialogs.class);
        this.fragment = data.get(FoldersListFragment.class);

        // subscribe needs eventBus; initPresenters needs arguments, host, fragment, navigation and
        // folderSelection, all assigned above.
        subscribe();
        initPresenters(callback);
    }

    public void clearRecent() {
        // Recent folders are cleared only for this screen's account email.
        RecentFoldersManager recentFolders = DependencyLocator.instance(RecentFoldersManager.class);
        recentFolders.clear(arguments.email);
    }

    public void onError(Exception e) {
        view.onError(e);
    }

    public void onItemsLoaded(List<FolderItem> items) {
        // Activity bus listeners get the items first, then the view is told to reload.
        host.dispatch(FoldersLoadedListener.class).onFoldersLoaded(items);

        view.onReload();

        if (firstLoad) {
            view.onRestorePosition(arguments.position);
            firstLoad = false;
        }
    }

    protected void addBookmark(String path, String name) {
        BookmarkUtils.addBookmark(arguments.email, path, name);
        view.showMessage(Localizer.bookmarkAdded());
    }

    public void loadItems() {
        if (refresher != null) {
            // Only with a connector, that is on the Remote tab: runs the refreshFolders task for
            // the current path, then reloads the list. On other tabs this does nothing.
            channelManager.executeWithCallback(TaskFactory2.refreshFolders(arguments.path), (task) -> postRefresh(task));
        }
    }

    protected void onRefreshRequested() {
        if (refresher != null) {
            refresher.load();
        }
    }

    protected void onItemChosen(FolderItem item) {
        BookmarkCache bookmarks = DependencyLocator.instance(BookmarkCache.class);
        bookmarks.deleteById(item.id);
    }

    /**
     * Calls the controller makes into its view; onRestorePosition receives the position stored in
     * the screen arguments.
     */
    public interface Host {
        void showMessage(String text);

        void onReload();

        void onError(Exception e);

        void onRestorePosition(int position);
    }
}
