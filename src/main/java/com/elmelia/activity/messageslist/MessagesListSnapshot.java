/*
 * Tracks the current version and message count of one account's message list. update passes a
 * packet to MessagesListVersionId. Only when that reports a change are messagesCount and the
 * listeners updated: first the registered OnChangedListeners, then an OnSnapshotChanged event on
 * the bus. MessagesListReader stamps its requests with messagesListVersionId.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.ActivityEventBus;
import com.elmelia.MessagesListVersionId;
import com.elmelia.Packet;
import com.elmelia.diag.GcTracker;
import com.elmelia.notifications.BasicListeners;
import com.elmelia.notifications.OnChangedListener;

public class MessagesListSnapshot {

	private ActivityEventBus _bus;

	private BasicListeners<OnChangedListener> _listeners;
	
	public MessagesListVersionId messagesListVersionId;
	public int messagesCount;
	
	public MessagesListSnapshot(ActivityEventBus bus, String email) {
		GcTracker.onCtor(this);
		_listeners = new BasicListeners<OnChangedListener>();
		_bus = bus;
		messagesListVersionId = new MessagesListVersionId(email);
	}
	
	public void update(Packet packet) {
		if (messagesListVersionId.update(packet)) {
			messagesCount = packet.messagesCount;	
			fireOnChanged();
		}
	}
	
	/**
	 * Removes every registered listener; later updates still fire the bus event.
	 */
	public void close() {
		for(OnChangedListener listener : _listeners.getListeners()) {
			_listeners.removeListener(listener);
		}
	}

	public OnChangedListener addListener(OnChangedListener listener) {
		return _listeners.addListener(listener);
	}
	
	public void removeListener(OnChangedListener listener) {
		_listeners.removeListener(listener);
	}

	private void fireOnChanged() {
		for(OnChangedListener listener : _listeners.getListeners()) {
			listener.onChanged(this, null);
		}
		
		_bus.fire(OnSnapshotChanged.class).onChanged();
	}
}
