package com.elmelia.eventing;

import java.util.ArrayList;
import java.util.List;

/**
 * A subscription cookie. Buses hold their listeners weakly; the cookie holds them strongly, so
 * everything subscribed under it stays registered for as long as its owner keeps the cookie.
 */
public class EventBus2 {
	private final List<Object> held = new ArrayList<Object>();

	synchronized void hold(Object listener) {
		held.add(listener);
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
