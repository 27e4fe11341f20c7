/*
 * Runs one action for several Bindables. dispatch subscribes the action to each source through the
 * given event bus, then runs it once so the caller sees the current state at once.
 */
package com.jalnetor.ui;

import com.elmelia.eventing.EventBus2;

public class EventChain {
    private Bindable<?>[] sources;

    public EventChain setSources(Bindable<?>... sources) {
        this.sources = sources;
        return this;
    }

    public void dispatch(EventBus2 eventBus, Runnable action) {
        // sources stays null until setSources is called, so setSources must come first.
        for (Bindable<?> source : sources) {
            source.subscribe(eventBus, action);
        }
        action.run();
    }

    /**
     * dispatch under the names the ad code uses.
     */
    public void bind(EventBus2 eventBus, Runnable action) {
        dispatch(eventBus, action);
    }

    public void onChange(EventBus2 eventBus, Runnable action) {
        dispatch(eventBus, action);
    }

    public void subscribe(EventBus2 eventBus, Runnable action) {
        dispatch(eventBus, action);
    }
}
