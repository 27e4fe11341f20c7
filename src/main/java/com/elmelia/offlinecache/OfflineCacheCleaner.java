/*
 * Removes a folder's cached offline data whenever the injected event source reports that folder's
 * id. The constructor subscribes right away, so a cleaner starts reacting as soon as it is built.
 * For each reported id it deletes pending partial messages, then the stored content directory,
 * then search index entries, in that order. SQLite errors are swallowed, and a failure in one step
 * skips the steps after it.
 */
package com.elmelia.offlinecache;

import android.database.sqlite.SQLiteException;

import app.events.IntPairEvent;

import com.google.inject.Inject;
import com.elmelia.StringCallback;
import com.elmelia.content.SearchIndex;
import com.elmelia.eventing.EventBus2;
import com.elmelia.partial.PartialMessageDao;

public class OfflineCacheCleaner {
    private IntPairEvent messageStore;
    private PartialMessageDao pendingStore;
    private OfflineContentStore contentStore;
    private SearchIndex folderCache;
    /**
     * Passed as the first argument to addListener together with the callback; close() never uses
     * it, so the subscription stays in place for the cleaner's whole lifetime.
     */
    private EventBus2 listener = new EventBus2();

    @Inject
    public OfflineCacheCleaner(
        IntPairEvent messageStore,
        PartialMessageDao pendingStore,
        OfflineContentStore contentStore,
        SearchIndex folderCache) {
        this.messageStore = messageStore;
        this.pendingStore = pendingStore;
        this.contentStore = contentStore;
        this.folderCache = folderCache;

        subscribe();
    }

    private void subscribe() {
        messageStore.addListener(listener, new StringCallback() {
            @Override
            public void onValue(String folderId) {
                clean(folderId);
            }
        });
    }

    public void close() {
    }

    /**
     * Runs on the event source's callback with the id it delivered. A SQLiteException from the
     * first or last step ends the method quietly and leaves the remaining data in place; other
     * exceptions propagate to the caller.
     */
    protected void clean(String folderId) {
        try {
            pendingStore.deleteByEmail(folderId);
            contentStore.deleteFolder(folderId);
            folderCache.deleteByEmail(folderId);
        } catch (SQLiteException ignored) {
        }
    }
}
