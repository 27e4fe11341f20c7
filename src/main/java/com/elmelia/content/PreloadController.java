/*
 * Turns app events into preload work. The constructor registers five listeners with the
 * IntPairEvent registry, and each looks up the account's AccountPreloader through
 * AccountPreloaders and calls the matching entry point. Lookups that return null, as for
 * combined-inbox names, are ignored. Account changes, account start, value changes, folder updates
 * and explicit preload requests map in that order to onContentStateChanged, onAccountStarted,
 * onLoadMoreCompleted, onNewMailReceived and preloadAndIndexAll.
 */
package com.elmelia.content;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.TextCallback;
import com.elmelia.activity.messageslist.OnValueChangedListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.poc.FolderListener;

public class PreloadController {

    private EventBus2 eventSource = new EventBus2();

    private IntPairEvent events = DependencyLocator.getInstance3(IntPairEvent.class);
    private AccountPreloaders preloaders;

    public PreloadController() {
        preloaders = DependencyLocator.getInstance3(AccountPreloaders.class);

        subscribe();
    }

    private void subscribe() {
        events.register(eventSource, new AccountChangedListener() {
            @Override
            public void onAccountChanged(String accountName) {
                AccountPreloader preloader = preloaders.getOrCreate(accountName);
                if (preloader != null) {
                    preloader.onContentStateChanged();
                }
            }
        });

        events.register(eventSource, new TextCallback() {
            @Override
            public void onText(String accountName) {
                AccountPreloader preloader = preloaders.getOrCreate(accountName);
                if (preloader != null) {
                    preloader.onAccountStarted();
                }
            }
        });

        // The first argument, named folder, is used as the account name for the lookup.
        events.register(eventSource, new OnValueChangedListener() {
            @Override
            public void onValueChanged(String folder, Object value) {
                AccountPreloader preloader = preloaders.getOrCreate(folder);
                if (preloader != null) {
                    preloader.onLoadMoreCompleted();
                }
            }
        });

        // Only folder updates trigger a preload; onFolderAdded does nothing.
        events.register(eventSource, new FolderListener() {
            @Override
            public void onFolderUpdated(String accountName, String folderId, String folders) {
                AccountPreloader preloader = getPreloader(accountName);
                if (preloader != null) {
                    preloader.onNewMailReceived();
                }
            }

            @Override
            public void onFolderAdded(String accountName, String folder) {

            }
        });

        // Returns null when there is no preloader for the name, or when preloadAndIndexAll
        // declines because a database error is recorded.
        events.register(eventSource, new PreloadSource() {
            @Override
            public PreloadTask preload(String accountName, PreloadListener listener) {
                AccountPreloader preloader = getPreloader(accountName);
                if (preloader != null) {
                    return preloader.preloadAndIndexAll(listener);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Creates the preloader on first lookup, which also starts its worker.
     */
    protected AccountPreloader getPreloader(String accountName) {
        return preloaders.getOrCreate(accountName);
    }
}
