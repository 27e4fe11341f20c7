/*
 * Loads one folder's message list through a ServiceFacade and hands each result to a shared
 * MessageListState, which notifies the list. The constructor subscribes to folder, account,
 * drafts, date-grouping and confirm events so that matching changes trigger a reload. Each reload
 * builds a fresh open-folder request that carries the current sort and silent flag. stop sets a
 * flag that makes later event-driven refreshes and result handling do nothing; nothing here
 * unregisters the handlers, so they still fire and check that flag.
 */
package com.elmelia.activity.messageslist;

import app.events.IntPairEvent;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AppEventBus;
import com.elmelia.ConfirmCallback;
import com.elmelia.DateGroupingListener;
import com.elmelia.IndexState;
import com.elmelia.MailMessage;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.drafts.DraftsChangeListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.LocalFolders;
import com.elmelia.second.FolderListener;
import com.elmelia.second.StringPairListener;
import com.elmelia.utils.AppUtils;

public class MessageListLoader {
    /**
     * Copied into each request when load runs, so setSort affects only later loads.
     */
    public IndexState sort;
    private boolean stopped;
    private AppEventBus channelHub;
    private String folderName;
    private String accountName;
    private boolean threaded;
    private MessageListState state;
    private ServiceFacade channel;
    private int pageSize;
    private boolean silent;
    private IntPairEvent eventBus;
    private EventBus2 listeners;

    public MessageListLoader(String folderName, String accountName, boolean threaded, int pageSize, MessageListState state, ServiceFacade channel,
                             boolean silent, AppEventBus channelHub) {
        this.listeners = new EventBus2();
        this.folderName = folderName;
        this.accountName = accountName;
        this.threaded = threaded;
        this.pageSize = pageSize;
        this.state = state;
        this.channel = channel;
        this.silent = silent;
        this.channelHub = channelHub;

        // Must be assigned before registerListeners runs, because that method registers on it.
        this.eventBus = DependencyLocator.getInstance(IntPairEvent.class);
        registerListeners();
    }

    private void registerListeners() {
        channelHub.register(listeners, new ConfirmCallback() {
            @Override
            public void onConfirm(String folderName, String accountName, final Runnable callback) {
                // Only confirmations for this loader's account and folder are handled; for any
                // other, the callback is not run here.
                if (!matches(folderName, accountName)) {
                    return;
                }
                runOrDefer(folderName, accountName, callback);
            }
        });

        eventBus.register(listeners, new FolderListener() {
            @Override
            public void onReset() {
                refreshIfActive();
            }

            @Override
            public void onChange(String folderName, String accountName) {
                refreshIfMatch(folderName, accountName);
            }
        });
        eventBus.register(listeners, new StringPairListener() {
            @Override
            public void handle(String accountName, String folderName) {
                onAccountChanged(accountName, folderName);
            }
        });
        eventBus.register(listeners, new DraftsChangeListener() {
            @Override
            public void onChanged() {
                onDraftsChanged();
            }
        });
        eventBus.register(listeners, new DateGroupingListener() {
            @Override
            public void onChanged() {
                refreshIfActive();
            }
        });
    }

    private void refreshIfActive() {
        if (stopped) {
            return;
        }
        refresh();
    }

    private void refreshIfMatch(String folderName, String accountName) {
        if (stopped) {
            return;
        }

        if (!matches(folderName, accountName)) {
            return;
        }

        refresh();
    }

    private void handleMessage(MailMessage message) {
        if (stopped) {
            return;
        }

        // Skipped after stop, so a stopped list no longer changes the shared state.
        state.setMessage(message);
    }

    private void runOrDefer(String folderName, String accountName, Runnable callback) {
        if (stopped) {
            // Once stopped, the callback runs at once and no load happens, so the waiting caller
            // is still released.
            callback.run();
            return;
        }

        load(callback);
    }

    public void stop() {
        stopped = true;
    }

    protected void onDraftsChanged() {
        refreshIfMatch(null, LocalFolders.getDraftsFolderId());
    }

    protected void onAccountChanged(String accountName, String folderName) {
        refreshIfMatch(accountName, folderName);
    }

    public void refresh() {
        // Uses a no-op callback; the result still reaches the state through handleMessage.
        load(Listeners.EMPTY_RUNNABLE);
    }

    public void load(final Runnable callback) {
        // load itself does not check stopped, so a direct call after stop still sends a request,
        // but handleMessage drops its result.
        MailMessage request = TaskFactory2.openFolder(accountName, threaded, pageSize);
        request.indexState = sort;
        request.silent = silent;
        AppUtils.registerChannelListener(channel, request, new TaskCallback() {
            @Override
            public void onComplete(MailMessage message) {
                // finally makes the callback run even if handling the result throws, so a confirm
                // waiter is still released.
                try {
                    handleMessage(message);
                } finally {
                    callback.run();
                }
            }
        });
    }

    public void setSort(IndexState sort) {
        this.sort = sort;
    }

    protected boolean matches(String folderName, String accountName) {
        // The account must match first; a combined inbox then matches any folder of that account,
        // and otherwise the folder name must match exactly.
        if (!StringUtils.equals(accountName, this.accountName)) {
            return false;
        }
        if (AppUtils.isCombinedInbox(this.folderName)) {
            return true;
        }

        if (StringUtils.equals(folderName, this.folderName)) {
            return true;
        }

        return false;
    }
}
