/*
 * Tracks sync state per account and folder path, and reports changes to the StatusListener
 * obtained from the event hub. States are created on first lookup in a two-key map. onBeforeSync
 * and onAfterSync set a path's flag and keep a global syncing flag, derived from each account's
 * state under the pseudo-id path. The account set is seeded from AccountHelper and kept current by
 * two hub listeners. Every public method is synchronized on the instance.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AccountHelper;
import com.elmelia.StringCallback;
import com.elmelia.StringListener;
import com.elmelia.eventing.EventBus2;
import app.collections.DoubleKeyMap;
import app.events.IntPairEvent;

import java.util.Date;
import java.util.Set;

public class SyncRegistry {

    /**
     * Keyed by account email first, then folder path.
     */
    private DoubleKeyMap<String, String, SyncState> states = new DoubleKeyMap<String, String, SyncState>();

    /**
     * lastSyncTime stays null until markSynced or onSyncSuccess first runs for that path.
     */
    private static class SyncState {
        public boolean syncing;
        public Date lastSyncTime;
        public boolean paused;
    }

    private EventBus2 eventBus = new EventBus2();
    /**
     * Cached "any account syncing" value, recomputed only in onBeforeSync and onAfterSync.
     */
    private boolean syncing;
    private Set<String> accounts = AndroidUtils.newHashSet();
    private IntPairEvent eventHub = DependencyLocator.getInstance3(IntPairEvent.class);

    public SyncRegistry() {
        registerListeners();
        accounts.addAll(AccountHelper.getEmailList());
    }

    private void registerListeners() {
        // StringListener events add an account and StringCallback events remove one.
        eventHub.subscribe(eventBus, new StringListener() {
            @Override
            public void onString(String email) {
                addAccount(email);
            }
        });
        eventHub.subscribe(eventBus, new StringCallback() {
            @Override
            public void onValue(String email) {
                removeAccount(email);
            }
        });
    }

    /**
     * Checks only each account's pseudo-id path, so flags on other paths do not count. It also
     * creates missing states as a side effect.
     */
    private boolean anySyncing() {
        for (String email : accounts) {
            if (!getState(email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}").syncing) continue;
            return true;
        }
        return false;
    }

    private StatusListener getSyncNotifier() {
        return eventHub.getInstance(StatusListener.class);
    }

    /**
     * Never returns null: a missing entry is created with all flags false.
     */
    private SyncState getState(String email, String syncFolderPath) {
        if (!states.containsKey2(email, syncFolderPath)) {
            states.put3(email, syncFolderPath, new SyncState());
        }
        return states.get(email, syncFolderPath);
    }

    // syncing status
    public synchronized MessageStamp getStatus(String email, String syncFolderPath) {
        // Maps state into the stamp: date is lastSyncTime, flagged is paused, and seen is syncing.
        SyncState state = getState(email, syncFolderPath);
        MessageStamp r = new MessageStamp();
        r.date = state.lastSyncTime;
        r.flagged = state.paused;
        r.seen = state.syncing;
        return r;
    }

    public synchronized boolean isSyncing() {
        return syncing;
    }

    public synchronized boolean isPathSyncing(String email, String syncFolderPath) {
        return getState(email, syncFolderPath).syncing;
    }

    protected synchronized void removeAccount(String email) {
        accounts.remove(email);
    }

    protected synchronized void addAccount(String email) {
        accounts.add(email);
    }

    public synchronized void onAfterSync(String email, String syncFolderPath) {
        Track.me("X1", "onAfterSync, email=%s, path=all", email);
        Track.me("Sync", "SyncRegistry, sync is done %s", email);
        getState(email, syncFolderPath).syncing = false;
        getSyncNotifier().onFolder(email);
        // Recomputed only while the global flag is on. onStart is called at the moment the last
        // tracked sync ends; onFolder is called on every call.
        if (syncing) {
            syncing = anySyncing();
            if (!syncing) {
                getSyncNotifier().onStart();
            }
        }
    }

    public synchronized void onBeforeSync(String email, String syncFolderPath) {
        Track.me("X1", "onBeforeSync, email=%s, path=%s", email, syncFolderPath);
        Track.me("Sync", "onBeforeSync, email=%s, path=%s", email, syncFolderPath);
        Track.me("Notifications", "onBeforeSync, email=%s, path=%s", email, syncFolderPath);
        getState(email, syncFolderPath).syncing = true;
        getSyncNotifier().onFolder(email);
        // Checked only while the global flag is off. onStart fires when the flag turns on, for
        // example when this account's pseudo-id path starts syncing.
        if (!syncing) {
            if (syncing = anySyncing()) {
                getSyncNotifier().onStart();
            }
        }
    }

    public synchronized void pausePath(String email, String syncFolderPath) {
        getState(email, syncFolderPath).paused = true;
    }

    public synchronized void resumePath(String email, String syncFolderPath) {
        getState(email, syncFolderPath).paused = false;
    }

    public synchronized void markSynced(String email, String syncFolderPath) {
        // Records the current time and notifies listeners for the account; onSyncSuccess does the
        // same apart from its log line.
        getState(email, syncFolderPath).lastSyncTime = new Date();
        getSyncNotifier().onFolder(email);
    }

    public synchronized void onSyncSuccess(String email, String syncFolderPath) {
        Track.me("X1", "onSyncSuccess, email=%s, path=all", email);
        getState(email, syncFolderPath).lastSyncTime = new Date();
        getSyncNotifier().onFolder(email);
    }
}
