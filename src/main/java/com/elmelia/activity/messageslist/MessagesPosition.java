package com.elmelia.activity.messageslist;

import com.elmelia.IndexState;
import com.elmelia.eventing.EventBus;

/**
 * Where the shown message stands in its list: the list's size and order, and whether they are
 * known yet (status 1). A SyncFinishedListener on its bus hears when they change.
 */
public class MessagesPosition {
	public int messagesCount;
	public int status;
	public IndexState query;

	private final EventBus events = new EventBus();

	public EventBus getEvents() {
		return events;
	}

	void update(int messagesCount, IndexState query) {
		this.messagesCount = messagesCount;
		this.query = query;
		status = 1;
		events.fire(SyncFinishedListener.class).onSyncFinished();
	}
}
