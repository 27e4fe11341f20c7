/*
 * Maintains an active flag that is true whenever DraftMessageRepository's shared message count
 * differs from ErrorRegistry's error count; for example, 3 messages with 3 errors is inactive. The
 * flag is computed once in the constructor and again on each folder event for the Outbox. Each
 * change of the flag is announced through the bus's ChangeListener.
 */
package com.elmelia.mail;

import com.jalnetor.commons.dependency.DependencyResolver;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.FolderType;
import com.elmelia.models.ResultListener;

import app.events.IntPairEvent;

public class OutboxMonitor {
    private EventBus2 events = new EventBus2();

    private IntPairEvent bus;
    private DraftMessageRepository mailStore;
    private boolean outboxActive;

    public OutboxMonitor() {
        bus = DependencyResolver.resolve(IntPairEvent.class);

        mailStore = DependencyResolver.resolve(DraftMessageRepository.class);

        subscribe();
        refresh();
    }

    private void subscribe() {
        bus.subscribe(events, new ResultListener() {
            @Override
            public void onResult(FolderType folder) {
                OutboxMonitor.this.onFolderChanged(folder);
            }
        });
    }

    /**
     * The listener fires only on an actual change, so repeated refreshes with the same result stay
     * silent.
     */
    private void setActive(boolean isActive) {
        if (outboxActive == isActive)
            return;

        outboxActive = isActive;
        bus.getListener(ChangeListener.class).onChanged();
    }

    private void refresh() {
        int messageCount = mailStore.countSharedMessages();
        int errorCount = ErrorRegistry.getErrorCount();

        boolean isActive = messageCount != errorCount;
        setActive(isActive);
    }

    public synchronized boolean isActive() {
        return outboxActive;
    }

    /**
     * Events for folders other than the Outbox are ignored.
     */
    synchronized protected void onFolderChanged(FolderType folder) {
        if (folder != FolderType.Outbox)
            return;

        refresh();
    }
}
