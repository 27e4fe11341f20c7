package com.elmelia.eventing;

/**
 * Keeps listeners added to any bus for as long as the holder of this object lives.
 */
public class EventBusCookies {
	private final EventBus2 cookie = new EventBus2();

	public void add(EventBus bus, Object listener) {
		bus.subscribe(cookie, listener);
	}
}
