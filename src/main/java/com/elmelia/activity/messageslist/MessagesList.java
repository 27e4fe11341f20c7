/*
 * Serves messages to the list adapter by index from a per-folder session cache. A cache miss
 * stores a placeholder Msg and asks MessagesListReader to load it by message number. Snapshot
 * changes update the count and redraw, and OnGetMsgNumbersByUids replies reorder the cache, notify
 * the activity and redraw. setSeen, flag and setDeleted edit cached messages in place and redraw.
 * setAdapter must run before anything fires a change, and after close the _finalized flag turns
 * handlers into no-ops.
 */
package com.elmelia.activity.messageslist;

import android.widget.BaseAdapter;

import com.elmelia.ActivityEventBus;
import com.elmelia.Packet;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.eventing.EventBusCookies;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.models.FolderSession;
import com.elmelia.models.FolderSessionCache;
import com.elmelia.models.Msg;
import com.elmelia.notifications.OnChangedListener;

import java.util.HashSet;

public class MessagesList implements IMessagesList {
	private String _folderPath;
	private FolderSession _session;

	private EventBusCookies _cookies = new EventBusCookies();
	private ServiceFacade _service;
	private ActivityEventBus _bus;
	private MessagesListActivity _activity;
	private MessagesListSnapshot _snapshot;
	private BaseAdapter _adapter;
	/**
	 * Set only from snapshot changes, so it stays 0 until the first one.
	 */
	private int _messagesCount;
	private boolean _finalized;
	private OnChangedListener _onChangedListener;
	private MessagesListReader _messageReader;

	public MessagesList(ActivityEventBus bus, MessagesListActivity activity, final MessagesListSnapshot snapshot, String email, String folderPath) throws Exception {
		GcTracker.onCtor(this);
		_bus = bus;
		_activity = activity;
		_snapshot = snapshot;
		_folderPath = folderPath;
		_session = new FolderSession(new FolderSessionCache());
		_service = new ServiceFacade(email);
		// The reader shares the bus, service, session and snapshot with this list.
		_messageReader = new MessagesListReader(_bus, _folderPath, _service, _session, snapshot);

		_onChangedListener = new OnChangedListener() {
			@Override
			public void onChanged(Object subject, Object data) {
				// Guards against a notification after close, when _snapshot and _session are null.
				if (_finalized) {
					return;
				}

				MessagesList.this.onSnapshotChanged();
			}
		};
		_snapshot.addListener(_onChangedListener);

		bindToBus();
	}

	private void bindToBus() {
		_cookies.add(_bus, new OnGetMsgNumbersByUids() {
			@Override
			public void onResponse(Packet packet) {
				if (_finalized) {
					return;
				}
				// The cache is reordered to match the reply before the activity and adapter are
				// notified.
				_session.cache.updateOrder(packet, _session);
				_activity.onMessagesListReady();
				MessagesList.this.fireContentChanged();
			}

			@Override
			public void contributeUidsToRequest(HashSet<String> uids) {
				// Every cached UID joins the request so their message numbers can be refreshed.
				for (String uid : _session.cache.getUids()) {
					uids.add(uid);
				}
			}
		});
	}

	public void close() {
		// Set first so any later bus or snapshot callback returns early instead of touching the
		// fields nulled below.
		_finalized = true;
		_snapshot.removeListener(_onChangedListener);
		_messageReader.close();
		_activity = null;
		_service = null;
		_snapshot = null;
		_adapter = null;
		_session = null;
	}

	public void setAdapter(BaseAdapter adapter) {
		_adapter = adapter;
		_messageReader.setAdapter(adapter);
	}

	public int getMessagesCount() {
		return _messagesCount;
	}

	@Override
	public Msg getMessage(int index) {
		if (_finalized) {
			// After close, an empty message still lets the adapter render a row.
			return new Msg();
		}

		Msg message = getCachedMessage(index);
		boolean requestContent = false;
		if (message == null) {
			requestContent = true;
			message = new Msg();
			// The placeholder is cached at once, so repeated calls for the same index do not issue
			// a second load.
			addToCache(index, message);
		}

		if (message.exception != null) {
			// For example, a load that failed at version 3 is retried only once the list is at
			// version 4 or later.
			if (_snapshot.messagesListVersionId.newerThan(message.messagesVersionId)) {
				// request content data for MsgSet only if its version is below current, to avoid looping forever
				requestContent = true;
			}

			// Cancelled loads are retried whatever their version.
			if (message.exception instanceof TaskCancelledException) {
				requestContent = true;
			}
		}

		if (requestContent) {
			// Stamps the request's version so a later failure can be compared with the current
			// one.
			message.messagesVersionId = _snapshot.messagesListVersionId.getValue();
			// The session turns the index into a message number, and the reader fills this same
			// Msg object asynchronously.
			_messageReader.asyncGetByMsgNo(_session.indexToMsgNo(index), message);
		}

		if (message.isDeleted) {
			// force subject for messages flagged for deletion.
			message.subject = "Flagged for Deletion.";
		}

		// Records each index served under the "Speed" tag.
		Track.it("MessagesList, <= getMessage, index = " + index, "Speed");

		return message;
	}

	private void addToCache(int index, Msg message) {
		_session.cache.put(index, message);
	}

	private Msg getCachedMessage(int index) {
		return _session.cache.get(index);
	}

	@Override
	public void setSeen(String[] uids, boolean isSeen) {
		for (String uid : uids) {
			// The lookup is by UID, so messages not in the cache are skipped and only the local
			// copy changes.
			Msg message = _session.cache.get(uid);
			if (message != null) {
				message.isSeen = isSeen;
			}
		}
		fireContentChanged();
	}

	@Override
	public void flag(String[] uids, boolean isFlagged) {
		for (String uid : uids) {
			Msg message = _session.cache.get(uid);
			if (message != null) {
				message.isFlagged = isFlagged;
			}
		}
		fireContentChanged();
	}

	@Override
	public void setDeleted(String[] uids) {
		for (String uid : uids) {
			Msg message = _session.cache.get(uid);
			if (message != null) {
				message.isDeleted = true;
			}
		}
		fireContentChanged();
	}

	private FolderSession getCurrentSession() {
		return _session;
	}

	private void onSnapshotChanged() {
		_messagesCount = _snapshot.messagesCount;
		// The count is kept both in this field and in the session.
		_session.messagesCount = _snapshot.messagesCount;
		fireContentChanged();
	}

	private void fireContentChanged() {
		// Relies on setAdapter having been called.
		_adapter.notifyDataSetChanged();
	}

	@Override
	public String[] getUids(Integer[] positions) {
		String[] uids = new String[positions.length];
		FolderSession session = getCurrentSession();
		for (int it = 0; it != positions.length; it++) {
			// Reads only the cache without triggering a load, so uncached positions give null.
			Msg message = session.cache.get(positions[it].intValue());
			if (message != null) {
				uids[it] = message.uid;
			}
		}
		return uids;
	}
}
