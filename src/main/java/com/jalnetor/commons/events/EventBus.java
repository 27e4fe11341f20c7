package com.jalnetor.commons.events;

import com.google.inject.ImplementedBy;
import com.elmelia.eventing.EventBus2;

import app.events.IntPairEvent;

/**
 * The app-wide bus as screens look it up; the injector hands out the IntPairEvent singleton.
 */
@ImplementedBy(IntPairEvent.class)
public interface EventBus {
	void subscribe(EventBus2 cookie, Object listener);

	<T> T get(Class<T> type);
}
