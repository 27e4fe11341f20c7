package com.elmelia.eventing;

import java.util.ArrayList;
import java.util.List;

/**
 * A subscription cookie. Buses hold their listeners weakly; the cookie holds them strongly, so
 * everything subscribed under it stays registered for as long as its owner keeps the cookie, or
 * until removeAll, which an owner that closes calls.
 */
public class EventBus2 {
	private final List<Object> held = new ArrayList<Object>();
	private final List<EventBus> buses = new ArrayList<EventBus>();

	synchronized void hold(Object listener) {
		held.add(listener);
	}

	synchronized void hold(Object listener, EventBus bus) {
		hold(listener);
		if (!buses.contains(bus)) {
			buses.add(bus);
		}
	}

	/**
	 * Drops what was subscribed under this cookie from every bus, so none of it is called again.
	 */
	public void removeAll() {
		List<EventBus> from;
		synchronized (this) {
			from = new ArrayList<EventBus>(buses);
			buses.clear();
			held.clear();
		}
		for (EventBus bus : from) {
			bus.removeOwner(this);
		}
	}

	/**
	 * Keeps the runnable reachable for the life of this cookie.
	 */
	public void register(Runnable runnable) {
		hold(runnable);
	}

	public void subscribe(Runnable runnable) {
		hold(runnable);
	}

	/**
	 * Runs the runnable now, on the calling thread, and keeps it for the life of this cookie.
	 */
	public void post(Runnable runnable) {
		hold(runnable);
		runnable.run();
	}
}
