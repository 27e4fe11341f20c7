/*
 * Keeps at most one LoadResult per ListStatus, plus a most-recent-first order of the statuses that
 * currently have one. Setting a status with no message and no error removes it instead. Every
 * change fires DataChangeListener on the store's own event bus. Readers pick the newest entry
 * overall, the newest without an error, or the newest with one.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.eventing.EventBus;

import java.util.HashMap;
import java.util.List;

public class StatusStore {

	private HashMap<ListStatus, LoadResult> statuses = new HashMap<ListStatus, LoadResult>();
	private List<ListStatus> order = AndroidUtils.newArrayList();

	private EventBus events = new EventBus();

	/**
	 * Setting a status again moves it to the front. For example, setStatus(Sync, "a") then
	 * setError(Preload, e) gives the order Preload, Sync, and a later setStatus(Sync, "b") makes
	 * it Sync, Preload.
	 */
	private void addStatus(LoadResult status) {
		debugLog("Add status: %s, %s, %s", status.result, status.message, status.error);

		// An empty message with no error means the status is done, so its entry is removed and
		// listeners are notified, rather than storing it.
		if (StringUtils.isNullOrEmpty(status.message) && status.error == null) {
			ListStatus result = status.result;
			clearStatus(result);
			return;
		}

		statuses.put(status.result, status);
		order.remove(status.result);
		order.add(0, status.result);

		notifyChanged();
	}

	private void notifyChanged() {
		events.get(DataChangeListener.class).onChanged();
	}

	private static void debugLog(String message, Object... objects) {
		if (Track.isDisabled("Status"))
			return;
		Track.me("Status", "[StatusByChannel] " + message, objects);
	}

	public synchronized void setError(ListStatus status, Exception error) {
		LoadResult result = new LoadResult();
		result.result = status;
		result.error = error;
		addStatus(result);
	}

	public synchronized void setStatus(ListStatus status, String message) {
		LoadResult result = new LoadResult();
		result.result = status;
		result.message = message;
		addStatus(result);
	}

	/**
	 * Listeners are notified after the lock is released, here and in clearStatus.
	 */
	public void clearAll() {
		synchronized (this) {
			debugLog("Clear all");
			statuses.clear();
			order.clear();
		}

		notifyChanged();
	}

	public void clearStatus(ListStatus status) {
		synchronized (this) {
			debugLog("Clear status: %s", status);
			statuses.remove(status);
			order.remove(status);
		}

		notifyChanged();
	}

	public synchronized LoadResult getFirst() {
		for (ListStatus status : order) {
			return statuses.get(status);
		}

		return null;
	}

	public EventBus getEvents() {
		return events;
	}

	/**
	 * With the order Preload (error), Sync (message), this returns Sync, while getFirst and
	 * getFirstError return Preload.
	 */
	public synchronized LoadResult getFirstPending() {
		for (ListStatus status : order) {
			LoadResult result = statuses.get(status);
			if (result.error != null)
				continue;
			return result;
		}

		return null;
	}

	public synchronized LoadResult getFirstError() {
		for (ListStatus status : order) {
			LoadResult result = statuses.get(status);
			if (result.error != null)
				return result;
		}

		return null;
	}

}
