/*
 * Turns list-loading, preload, attachment-preload, sync and error events into status text kept per
 * ListStatus slot in a StatusStore, which MessagesStatusPresenter shows through a StatusBar. Each
 * slot is set and cleared on its own, so clearing one leaves the others in place. The constructor
 * also subscribes to mailbox changes and, on the UI thread, shows or hides the activity's progress
 * indicator according to whether the outbox monitor is active; it also does this once right away.
 */
package com.elmelia.activity.messageslist;

import app.events.IntPairEvent;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.Strings;
import com.elmelia.MailMessage;
import com.elmelia.Packet;
import com.elmelia.activity.ActivityHelper;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.CantReadMessageWhileOfflineException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mail.MailboxChangeListener;
import com.elmelia.mail.OutboxMonitor;

import javax.mail.AuthenticationFailedException;
import javax.mail.FolderClosedException;
import javax.mail.StoreClosedException;

public class MessageListStatus {

    /**
     * Computed once when the class loads and shared by all closed-connection cases.
     */
    private static final String closedMessage = Strings.connectionClosed();
    private EventBus2 changes;

    private ActivityHost activity;
    private StatusBar listLoader;
    private StatusStore statusHolder;
    private MessagesStatusPresenter preloader;
    private IntPairEvent bus;
    private OutboxMonitor mailService;
    private String accountName;

    public MessageListStatus(ActivityHost activity, String accountName) {
        changes = new EventBus2();
        this.activity = activity;
        this.accountName = accountName;
        this.listLoader = new StatusBar(activity);
        this.statusHolder = new StatusStore();
        this.preloader = new MessagesStatusPresenter(activity, statusHolder, listLoader);
        this.bus = DependencyLocator.getInstance(IntPairEvent.class);
        this.mailService = DependencyLocator.getInstance(OutboxMonitor.class);

        subscribe();

        showSummary();
    }

    private void subscribe() {
        bus.register(changes, new MailboxChangeListener() {
            @Override
            public void onChanged() {
                activity.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showSummary();
                    }
                });
            }
        });
    }

    private void clearStatus(ListStatus status) {
        statusHolder.clearStatus(status);
    }

    private String formatProgress(int percent, int index, int count) {
        // %% prints a literal percent sign; 37, 3 and 8 give "37% (3 of 8)".
        return String.format("%s%% (%s of %s)", percent, index, count);
    }

    private void reportError(ListStatus status, Exception exception) {
        // The closed-connection cases share one message and authentication failures get their own
        // text; offline-read and gone exceptions change nothing, so the slot keeps its current
        // text; anything else is stored as an error object.
        if (exception instanceof IllegalStateException) {
            setStatus(status, closedMessage);
        } else if (exception instanceof FolderClosedException) {
            setStatus(status, closedMessage);
        } else if (exception instanceof StoreClosedException) {
            setStatus(status, closedMessage);
        } else if (exception instanceof CantReadMessageWhileOfflineException) {
            // suppress
        } else if (exception instanceof AuthenticationFailedException) {
            setStatus(status, Strings.authenticationFailed());
        } else if (exception instanceof ObjectIsGoneException) {
            // suppress
        } else {
            statusHolder.setError(status, exception);
        }
    }

    private void setStatus(ListStatus status, String message) {
        statusHolder.setStatus(status, message);
    }

    public StatusStore getStatusHolder() {
        return statusHolder;
    }

    public void beginAttachmentsPreload() {
        setStatus(ListStatus.AttachmentsPreload, Strings.preloadingAttachments());
    }

    public void clearAttachmentsPreload() {
        clearStatus(ListStatus.AttachmentsPreload);
    }

    public void updateAttachmentsProgress(int index, int count) {
        // Integer division truncates, so 3 of 8 gives 37; a count of 0 throws ArithmeticException,
        // and index * 100 overflows int once index exceeds about 21.4 million.
        int percent = index * 100 / count;
        setStatus(ListStatus.AttachmentsPreload, Strings.preloadingAttachments() + " " + formatProgress(percent, index, count));
    }

    public void clearStatuses() {
        statusHolder.clearAll();
    }

    public void beginListLoading() {
        setStatus(ListStatus.ListLoading, Strings.loadingList());
    }

    public void reportListError(Exception exception) {
        reportError(ListStatus.ListLoading, exception);
    }

    public void clearListLoading() {
        clearStatus(ListStatus.ListLoading);
    }

    public void start() {
        // Starting only marks the list as loading, and onSnapshotChanged clears that slot.
        beginListLoading();
    }

    public void onSnapshotChanged() {
        clearListLoading();
    }

    public void onPacket(Packet packet) {
        // Reports only error packets that belong to this account, into the list-loading slot.
        if (packet.by(accountName) && !packet.hasNoError()) {
            reportListError(packet.exception);
        }
    }

    public void reportMessageError(MailMessage request) {
        // Requests for other accounts and successful ones are ignored, and failures go to the
        // Errors slot.
        if (!request.isForAccount(accountName)) {
            return;
        }

        if (request.isSuccessful()) {
            return;
        }

        reportError(ListStatus.Errors, request.exception);
    }

    public void beginPreload() {
        setStatus(ListStatus.Preload, Strings.preloadingMessages());
    }

    public void clearPreload() {
        clearStatus(ListStatus.Preload);
    }

    public void updatePreloadProgress(int index, int count) {
        // Same arithmetic and limits as updateAttachmentsProgress.
        int percent = index * 100 / count;
        setStatus(ListStatus.Preload, Strings.preloadingMessages() + " " + formatProgress(percent, index, count));
    }

    protected void showSummary() {
        // The indicator shows while the outbox monitor reports activity.
        ActivityHelper.showProgress(activity, mailService.isActive());
    }

    public void reportSyncError(Exception exception) {
        reportError(ListStatus.Sync, exception);
    }

    public void reportSync(String status) {
        setStatus(ListStatus.Sync, status);
    }
}
