package com.jalnetor.activity;

import com.elmelia.eventing.EventBus2;

/**
 * The activity's event bus as its parts see it; ActivityBus is the one implementation.
 */
public interface ActivityEvents {
	void subscribe(EventBus2 cookie, Object listener);

	void addListener(EventBus2 cookie, Object listener);

	void register(EventBus2 cookie, Object listener);

	<T> T fire(Class<T> type);

	<T> T get(Class<T> type);

	<T> T getListener(Class<T> type);

	default <T> T getEvent(Class<T> type) {
		return get(type);
	}
}
