package com.elmelia.eventing;

/**
 * One owner's view of a bus: listeners added here stay until removeAll() or until this client is
 * no longer referenced.
 */
public class EventBusClient {
	private final EventBus bus;
	private EventBus2 cookie = new EventBus2();

	public EventBusClient(EventBus bus) {
		this.bus = bus;
	}

	public void add(Object listener) {
		bus.subscribe(cookie, listener);
	}

	public <T> T fire(Class<T> type) {
		return bus.fire(type);
	}

	public void removeAll() {
		bus.removeOwner(cookie);
		cookie = new EventBus2();
	}
}
