/*
 * Owns the cleanup worker queue and exposes it by registering a CleanupListener with the
 * IntPairEvent registry in the constructor. createTask requests go to scheduleForeground, which
 * supersedes the queued and running cleanup. runCleanup requests go to scheduleInBackground, which
 * queues tasks for IMAP and POP3 accounts. The queue and its thread are created lazily on first
 * use.
 */
package com.elmelia.content;

import app.events.IntPairEvent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.ProtocolNames;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;

public class ContentCleanupController {

    private CleanupTaskQueue cleanupQueue;

    private EventBus2 events = new EventBus2();
    private IntPairEvent registry;

    public ContentCleanupController() {
        registry = DependencyLocator.getInstance3(IntPairEvent.class);

        Track.it("ContentCleanupController.ctor", "Dev");

        subscribe();
    }

    private void subscribe() {
        registry.register(events, new CleanupListener() {
            @Override
            public QueuedTask createTask(PreloadListener listener) {
                return scheduleForeground(listener);
            }

            @Override
            public void runCleanup() {
                scheduleInBackground();
            }
        });
    }

    private CleanupTask createTask(PreloadListener listener) {
        return new CleanupTask(listener);
    }

    /**
     * Synchronized so two first callers cannot create and start two queues.
     */
    private synchronized CleanupTaskQueue getQueue() {
        if (cleanupQueue == null) {
            cleanupQueue = new CleanupTaskQueue();
            cleanupQueue.start();
        }

        return cleanupQueue;
    }

    protected CleanupTask scheduleForeground(PreloadListener listener) {
        Track.it("onScheduleForeground", "Cleanup");

        CleanupTaskQueue queue = getQueue();

        CleanupTask task = createTask(listener);
        // Finishes the pending tasks and the running one before queuing, so a superseded running
        // task reports cancelled in its result.
        queue.replaceAndEnqueue(task);
        return task;
    }

    protected void scheduleInBackground() {
        Track.it("onScheduleInBackground", "Cleanup");

        for (AccountModel account : DependencyLocator.getInstance3(AccountStore.class).getVisibleAccounts()) {
            // The value that MailUtils.encodeText derives from account.email is what gets compared
            // with the IMAP and POP3 names.
            String protocol = MailUtils.encodeText(account.email);
            if (!ProtocolNames.PROTOCOL_IMAP.equals(protocol) && !ProtocolNames.PROTOCOL_POP3.equals(protocol)) {
                continue;
            }

            // enqueue drains and finishes pending tasks first, so across this loop only the last
            // task is sure to stay queued; earlier ones run only if the worker already took them.
            getQueue().enqueue(createTask(null));
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        Track.it("ContentCleanupController.finalize", "Dev");
    }
}
