/*
 * Keeps the latest MailSession per email address, filled by ProviderListener events delivered
 * through the shared event container on its own bus.
 */
package com.elmelia.second;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.eventing.EventBus2;

import java.util.HashMap;

public class ChannelRegistry {

    private HashMap<String, MailSession> channels;
    private EventBus2 changeEvents;
    private IntPairEvent container;

    public ChannelRegistry() {
        channels = new HashMap<>();
        changeEvents = new EventBus2();
        container = DependencyLocator.getInstance3(IntPairEvent.class);
        subscribeChannels();
    }

    private void subscribeChannels() {
        container.subscribe(changeEvents, new ProviderListener() {
            @Override
            public void handle(String email, MailSession channel) {
                // A later event for the same email replaces the earlier session.
                putChannel(email, channel);
            }
        });
    }

    /**
     * Returns null for an email never announced; reads and writes share the instance lock.
     */
    public synchronized MailSession getChannel(String email) {
        return channels.get(email);
    }

    protected synchronized void putChannel(String email, MailSession channel) {
        channels.put(email, channel);
    }

}
