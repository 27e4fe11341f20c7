/*
 * Shows one tab's folder list inside the folders screen activity and connects it to a
 * FoldersListController. onActivityCreated runs initialize, which reads the arguments, builds the
 * context menu, adapter and loading-status helper, subscribes to bus events, and finally passes
 * itself and its collaborators to the controller through a TypedInstanceRegistry. The controller
 * and item provider call back through the Host and ProviderCallback methods; three of these hop to
 * the UI thread through runOnUi. Row taps open a folder or launch a nested screen depending on the
 * mode.
 */
package com.elmelia.activity.folderslist;

import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.MemoryTracker;
import com.jalnetor.commons.utils.Toasts;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AdsListFragment;
import com.elmelia.FolderSyncSettingsDialog;
import com.elmelia.NotificationUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.TypedInstanceRegistry;
import com.elmelia.activity.folderslist.items.FolderItem;
import com.elmelia.activity.folderslist.items.FolderListItemsProvider;
import com.elmelia.activity.messageslist.MessageListStatus;
import com.elmelia.cache.UnreadCountListener;
import com.elmelia.eventing.EventBus;
import com.elmelia.library.R;
import com.elmelia.mail.MailUtils;

import foldermenu.FolderContextMenu;

import java.util.List;

public class FoldersListFragment extends AdsListFragment implements FolderListItemsProvider.ProviderCallback, FoldersListController.Host {
    /**
     * Context menu helper; it gets each loaded item list along with the adapter.
     */
    private FolderContextMenu listState;
    private FoldersListController controller;
    private FolderSelection folderSelection;
    private FoldersListAdapter adapter;
    private FoldersEvents dependencies;
    private FoldersScreenActivity activity;
    private MessageListStatus loader;
    private Handler handler;
    private FoldersScreenArgs args;
    private EventBus eventBus;
    private ListView listView;
    /**
     * Account email after MailUtils.encodeText; used for the context menu and the POP3 check,
     * while args.email is used elsewhere.
     */
    private String accountEmail;

    public FoldersListFragment() {
        MemoryTracker.track(this);
    }

    private void subscribeEvents() {
        subscribeItemClicks(eventBus);
        subscribeRefresh(eventBus);
        // Any unread-count change redraws the whole list on the UI thread; the email and folder
        // passed in are not filtered.
        UnreadCountEvents.subscribe(subscriptions, new UnreadCountListener() {
            @Override
            public void onUnreadChanged(String email, String folder) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void subscribeItemClicks(EventBus bus) {
        bus.subscribe(subscriptions, new ItemOpenListener() {
            @Override
            public void onItemOpen(FolderItem item) {
                // Bus events can arrive after the fragment has closed; each handler here returns
                // early in that case.
                if (isClosed()) {
                    return;
                }
                showFolderDialog(item);
            }
        });
    }

    private void subscribeRefresh(EventBus bus) {
        bus.subscribe(subscriptions, new RefreshRequestListener() {
            @Override
            public void onRefresh() {
                if (isClosed()) {
                    return;
                }
                refreshFolders();
            }
        });
        bus.subscribe(subscriptions, new ReloadListener() {
            @Override
            public void onReloadRequested() {
                if (isClosed()) {
                    return;
                }
                // A reload request clears the account's recent folders through the controller.
                controller.clearRecent();
            }
        });
    }

    /**
     * Order matters: args is read first because almost every later step uses it, the adapter
     * exists before subscribeEvents whose unread handler calls it, and the registry is filled
     * before controller.init looks its collaborators up in it.
     */
    private void initialize() {
        readArguments();
        // Created on the thread running onActivityCreated, so scrollTo posts to that thread's
        // looper.
        this.handler = new Handler();
        this.dependencies = FoldersEvents.forTab(this, args.tab);
        this.eventBus = dependencies.getEventBus();
        // The host must be a FoldersScreenActivity, or this cast throws ClassCastException.
        this.activity = (FoldersScreenActivity) getHostActivity();
        this.loader = new MessageListStatus(this, args.email);
        this.accountEmail = MailUtils.encodeText(args.email);
        this.listState = new FolderContextMenu(eventBus, accountEmail, args.tab);
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());
        listView = getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item at the tapped position is cast to FolderItem.
                FolderItem folder = (FolderItem) parent.getItemAtPosition(position);
                openFolder(folder);
            }
        });
        adapter = new FoldersListAdapter(activity, args.email, activityBus, listState);
        adapter.setFolderListener(new FolderOptionsListener() {
            @Override
            public void onOptionsClick(String path) {
                // Reports this tab, the folder path and the first visible row, e.g. 12 when rows 0
                // to 11 are scrolled off.
                eventBus.dispatch(FolderOpenListener.class).onFolderOpened(args.tab, path, listView.getFirstVisiblePosition());
            }
        });
        setListAdapter(adapter);
        subscribeEvents();
        folderSelection = new FolderSelection();
        // Loading status starts with the list; POP3 accounts clear it again right away, otherwise
        // onReload clears it after items load.
        loader.beginListLoading();
        if (ProtocolNames.isPop3(accountEmail)) {
            loader.clearListLoading();
        }
        TypedInstanceRegistry registry = new TypedInstanceRegistry();
        registry.register(folderSelection);
        registry.register(activityBus);
        registry.register(args);
        // The fragment is registered under three types, Host, ProviderCallback and its own class,
        // so the controller gets each role from one object.
        registry.registerAs(this, FoldersListController.Host.class);
        registry.registerAs(this, FolderListItemsProvider.ProviderCallback.class);
        registry.register(getScreenContext());
        registry.register(dependencies);
        registry.register(new FoldersDialogs(activity));
        registry.registerAs(this, FoldersListFragment.class);
        controller = new FoldersListController();
        // init runs last, once every collaborator is registered.
        controller.init(registry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView");
        // Inflated with no parent, so the layout root's parameters are not resolved against
        // container; the framework attaches the returned view.
        return inflater.inflate(R.layout.folders_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        log("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // initialize needs the host activity and the list view, so it runs here after super rather
        // than in onCreate.
        initialize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Remembers which fragment opened the menu, since Android offers a chosen context item to
        // each fragment in turn and only this one should handle it.
        activity.contextMenuFragment = this;
        listState.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Another fragment opened the menu, so the item is passed on unhandled.
        if (this != activity.contextMenuFragment) {
            return super.onContextItemSelected(item);
        }
        return listState.onMenuItemSelected(item);
    }

    public void reportError(Exception e) {
        loader.reportListError(e);
    }

    protected void showFolderDialog(FolderItem item) {
        // Opens sync settings for the item's path and name under this account.
        new FolderSyncSettingsDialog(activity, args.email, item.path, item.name).show();
    }

    protected void refreshFolders() {
        // Statuses are cleared before the refresh; the controller only does work on the Remote
        // tab.
        loader.clearStatuses();
        controller.loadItems();
    }

    @Override
    public void showMessage(String message) {
        // Shown directly, without runOnUi, unlike onReload, onError and onRestorePosition.
        Toasts.showShort(message);
    }

    @Override
    public void onReload() {
        runOnUi(() -> reload());
    }

    @Override
    public void onError(Exception e) {
        runOnUi(() -> displayError(e));
    }

    private void reload() {
        loader.clearListLoading();
    }

    private void displayError(Exception e) {
        loader.reportListError(e);
    }

    @Override
    public void onItemsLoaded(List<FolderItem> items) {
        // The menu helper and the adapter get the same list, so both hold the same items.
        listState.setItems(items);
        adapter.setItems(items);
    }

    @Override
    public void onRestorePosition(int position) {
        runOnUi(() -> scrollTo(position));
    }

    private void scrollTo(int position) {
        // Posting defers the scroll to a later turn of the looper, after the current UI work
        // finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Puts the row at that position flush with the top edge, offset 0.
                listView.setSelectionFromTop(position, 0);
            }
        });
    }

    /**
     * Arguments go through setArguments so a recreated fragment gets them back; readArguments
     * reads them in initialize.
     */
    public static FoldersListFragment newInstance(Bundle arguments) {
        FoldersListFragment result = new FoldersListFragment();
        result.setArguments(arguments);
        return result;
    }

    private void openFolder(FolderItem item) {
        try {
            // In MODE_ALL a visible folder closes this screen and opens the folder through
            // NotificationUtils, while a hidden one opens a nested folders screen for its path;
            // other modes hand the item to the activity's deleteFolder.
            if (args.mode == FolderModes.MODE_ALL) {
                String account = item.account;
                if (item.visible) {
                    activity.finish();
                    NotificationUtils.openFolder(activity, account, item.path, item.name);
                } else {
                    FoldersScreenActivity.launch(activity, account, item.path);
                }
            } else {
                activity.deleteFolder(item);
            }
        } catch (Exception e) {
            // Any failure while opening is shown in ErrorActivity instead of escaping the click
            // handler.
            ErrorActivity.launch(activity, e);
        }
    }

    private void readArguments() {
        args = FoldersScreenArgs.fromFragment(this);
    }

    private void log(String format, Object... objects) {
        // Returns before String.format when the Folders track is off, so disabled logging does no
        // formatting.
        if (Track.isDisabled("Folders")) {
            return;
        }

        // Lines take the form [FoldersListFragment][<this>] message, e.g. the message onCreate
        // after the instance text.
        Track.me("Folders", "[FoldersListFragment][%s] %s", this, String.format(format, objects));
    }
}
