/*
 * Bridges the application-wide bus to one tab's private bus. On construction it subscribes five
 * listener types to the app bus under its own key. Each listener checks that the activity's
 * current tab is this tab and, if so, gets the listener of the same type from the tab bus through
 * fire and calls it, so events that arrive while the tab is inactive are dropped.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.AppEventBus;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;

public class FoldersEventSubscriber {
    /**
     * Key passed with every subscribe call below; field initializers run before the constructor
     * body, so it is non-null when subscribeAll runs.
     */
    private EventBus2 key = new EventBus2();
    private FolderTab tab;
    private AppEventBus account;
    private EventBus bus;
    private FoldersScreenActivity activity;

    public FoldersEventSubscriber(FolderTab tab, AppEventBus account, EventBus bus, FoldersScreenActivity activity) {
        this.tab = tab;
        this.account = account;
        this.bus = bus;
        this.activity = activity;
        // Runs last so that tab, bus and activity are already set before any forwarded event reads
        // them.
        subscribeAll();
    }

    static boolean checkActive(FoldersEventSubscriber me) {
        return me.isActiveTab();
    }

    private void subscribeAll() {
        registerListeners(account);
    }

    // Forwards account events to this tab's bus only while the tab is the current one.
    private void registerListeners(final EventBus bus) {
        // The parameter bus shadows the field: subscriptions go to the app bus, while get, called
        // from the inner classes, always fires on the field, the tab bus.
        bus.subscribe(key, new ClosedListener() {
            @Override
            public void onClosed() {
                if (!checkActive(FoldersEventSubscriber.this)) {
                    return;
                }
                get(ClosedListener.class).onClosed();
            }
        });

        bus.subscribe(key, new ActionListener() {
            @Override
            public void onAction() {
                if (!checkActive(FoldersEventSubscriber.this)) {
                    return;
                }
                get(ActionListener.class).onAction();
            }
        });

        bus.subscribe(key, new RefreshRequestListener() {
            @Override
            public void onRefresh() {
                if (!checkActive(FoldersEventSubscriber.this)) {
                    return;
                }
                get(RefreshRequestListener.class).onRefresh();
            }
        });

        bus.subscribe(key, new CreateListener() {
            @Override
            public void onCreate() {
                if (!checkActive(FoldersEventSubscriber.this)) {
                    return;
                }
                get(CreateListener.class).onCreate();
            }
        });

        bus.subscribe(key, new ReloadListener() {
            @Override
            public void onReloadRequested() {
                if (!checkActive(FoldersEventSubscriber.this)) {
                    return;
                }
                get(ReloadListener.class).onReloadRequested();
            }
        });
    }

    private boolean isActiveTab() {
        return activity.getCurrentTab() == tab;
    }

    public <T> T get(Class<T> clazz) {
        return bus.fire(clazz);
    }
}
