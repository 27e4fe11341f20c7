package com.elmelia.activity.messageslist;

import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;

/**
 * Process-wide bus of the list actions, shared by every messages list.
 */
public class ActionEvents {
	private static final EventBus events = new EventBus();

	public static void subscribe(EventBus2 cookie, Object listener) {
		events.subscribe(cookie, listener);
	}
}
