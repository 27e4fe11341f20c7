/*
 * Serves message rows by position to a list adapter, backed by a message cache and a flags cache.
 * The constructor subscribes to change events of the list state. Each change copies the row count
 * and sort from that state, marks the snapshot ready and notifies the adapter. getMessage creates
 * and loads rows lazily through the MessageLoader, then lays cached flags over them. Flag updates
 * and removals mark cached rows and redraw. The adapter must be set through setAdapter before any
 * method that notifies it, and dispose cancels loading and clears the state and adapter.
 */
package com.elmelia.activity.messageslist;

import android.widget.BaseAdapter;

import com.jalnetor.activity.HostActivity;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.IndexUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.FlagsTrace;
import com.elmelia.IndexState;
import com.elmelia.ProtocolNames;
import com.elmelia.cache.ConversationEntry;
import com.elmelia.cache.FlagsCache;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.MessageState;
import com.elmelia.second.FolderListener;
import com.elmelia.service.TaskStep;
import com.elmelia.sync.MessageFlags;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;

public class MessagesListLoader {
	/**
	 * The snapshot source: its uid field gives the row count and its requestId the current row
	 * version. dispose sets it to null.
	 */
	private MessageListState state;
	private String account;
	private String folder;
	private String protocol;

	private int maxCount;
	/**
	 * Taken from state.sort on each snapshot change and null before the first one. It is passed to
	 * row loads and uid fetches.
	 */
	private IndexState indexState;
	/**
	 * Row count copied from state.uid on each snapshot change; zero until the first one.
	 */
	private int count;
	private MessagesListState listState;
	private MessageLoader loader;
	private HostActivity hostActivity;
	private MessageCache messageCache;
	private FlagsCache flagsCache;

	private boolean local;
	private boolean fullFetch;

	/**
	 * Set on the first snapshot change and never reset.
	 */
	private boolean snapshotReady = false;

	private BaseAdapter adapter;


	/**
	 * Set by dispose. After that, change events are ignored and getMessage returns blank rows.
	 */
	private boolean disposed;

	private EventBus2 changeEvents = new EventBus2();

	public MessagesListLoader(HostActivity hostActivity,
							  MessageListState state,
							  String account,
							  String folder,
							  String protocol,
							  MessageLoader loader,
							  MessageCache messageCache,
							  FlagsCache flagsCache,
							  boolean local,
							  boolean fullFetch,
							  int maxCount,
							  MessagesListState listState) throws Exception {
		this.hostActivity = hostActivity;
		this.state = state;
		this.account = account;
		this.folder = folder;
		this.loader = loader;
		this.protocol = protocol;
		this.messageCache = messageCache;
		this.flagsCache = flagsCache;
		this.local = local;
		this.fullFetch = fullFetch;
		this.maxCount = maxCount;
		this.listState = listState;
		subscribeToChanges();
	}

	private void loadMessage(final int position, final MessageState message) {
		int requestId = IndexUtils.toServerIndex(state.uid, position);

		loader.load(requestId, position, message, indexState);
	}

	private void subscribeToChanges() {
		// The listener checks disposed first, so events that arrive after dispose never touch the
		// cleared state or adapter.
		com.elmelia.utils.AppUtils.getEventBus(state).subscribe(changeEvents, new ChangeListener() {
			@Override
			public void onChanged() {
				if (isDisposed(MessagesListLoader.this)) {
					return;
				}
				onSnapshotChangedFrom(MessagesListLoader.this);
			}
		});
	}

	private void notifyAdapter() {
		// Needs an adapter set by setAdapter; the field is null before that and after dispose.
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Hook for subclasses, called after count and sort are updated and before the adapter is
	 * notified.
	 */
	protected void onSnapshotReady() {
	}

	static void onSnapshotChangedFrom(MessagesListLoader messagesListLoader) {
		messagesListLoader.onSnapshotChanged();
	}

	private boolean isLocal() {
		return this.local;
	}

	private List<String> getMessageIds() {
		List<String> list = new ArrayList<String>();
		// Scans positions below state.uid and skips any position with no cached row or no uid, so
		// the result can be shorter than the count.
		int n = state.uid;
		for (int i = 0; i < n; ++i) {
			MessageState message = messageCache.getMessage(i);
			if (message != null && message.uid != null) {
				list.add(message.uid);
			}
		}
		return list;
	}

	private MessageState getMessage(int position) {
		// After dispose, a new blank row is returned without caching or loading it.
		if (disposed) {
			return new MessageState();
		}
		MessageState cachedMessage = messageCache.getMessage(position);
		boolean invalidated = false;
		// A missing row gets a blank placeholder cached at once, so later reads of this position
		// reuse it while it loads.
		if (cachedMessage == null) {
			cachedMessage = new MessageState();
			messageCache.putMessage(position, cachedMessage);
			invalidated = true;
		}
		// A requestId newer than the row's version means the list was reloaded. For example, with
		// requestId 5 and version 4, the version becomes 5 and the row reloads; the next call sees
		// 5 > 5 false and does not reload.
		if (this.state.requestId > cachedMessage.version) {
			cachedMessage.version = this.state.requestId;
			invalidated = true;
		}
		// A row whose earlier load was cancelled is loaded again.
		if (cachedMessage.error instanceof TaskCancelledException) {
			invalidated = true;
		}
		// A stale entry is reloaded once, then the mark is cleared.
		if (cachedMessage.stale) {
			cachedMessage.stale = false;
			invalidated = true;
		}
		// All the reasons above lead to at most one load per call.
		if (invalidated) {
			loadMessage(position, cachedMessage);
			cachedMessage.loadTask = null;
		}

		// Cached flag entries are reapplied on every read, even when no load was started, so
		// recorded flag changes show on the row.
		ConversationEntry entry = flagsCache.get(cachedMessage.uid);
		if (entry != null) {
			MessageFlags.copyEntryToCached(cachedMessage, entry);
			Track.me("Flags", "MessagesList.getMessage(%s), offlineMessage.seen = %s", position, entry.seen);
		}
		return cachedMessage;
	}

	private List<String> loadRemoteIds() {
		TaskStep service = getService();
		try {
			// Runs the uid fetch synchronously through the folder's service. Any failure is
			// tracked and yields an empty list.
			return service.execute(TaskFactory2.getUids(this.folder, this.indexState, this.fullFetch, this.maxCount)).rawUids;
		} catch (Exception e) {
			Track.it(e);
		}

		return new ArrayList<String>();
	}

	private TaskStep getService() {
		return com.elmelia.utils.AppUtils.getServiceByKey(this.account, this.folder);
	}

	private void onSnapshotChanged() {
		Track.it("[MessagesList] onSnapshotChanged", "Sync");

		// Count and sort are both read from the same state object before the ready flag is set and
		// the hook runs.
		MessageListState snapshotState = this.state;
		this.count = snapshotState.uid;
		this.indexState = snapshotState.sort;

		this.snapshotReady = true;

		onSnapshotReady();

		notifyAdapter();
	}

	static boolean isDisposed(MessagesListLoader messagesListLoader) {
		return messagesListLoader.disposed;
	}

	public void dispose() {
		this.disposed = true;
		// Pending row loads are cancelled before the state and adapter are dropped.
		this.loader.cancel();
		this.state = null;
		this.adapter = null;
	}

	/**
	 * Marks each cached row with one of these uids as stale, so the next getMessage reloads it.
	 * Uids with no cached row are skipped.
	 */
	public void invalidateMessages(String[] uids) {
		for (String uid : uids) {
			MessageState messageState = messageCache.findByUid(uid);
			if (messageState != null) {
				messageState.stale = true;
				messageState.loadTask = null;
			}
		}
	}

	/**
	 * Removed rows are marked stale, so they are reloaded at once, and the lists of this folder
	 * load their next snapshot (a search is run again), which drops them.
	 */
	public void remove(String[] uids) {
		invalidateMessages(uids);
		notifyAdapter();
		// The FolderListener instance is told that this account and folder changed.
		com.elmelia.utils.AppUtils.getInstance(FolderListener.class).onChange(account, folder);
	}

	public void setFlagged(String[] uids, boolean value) {
		updateFlags(uids, Flags.Flag.FLAGGED, value);
	}

	public List<String> getMessageIdsForView() {
		// Hidden or local folders fetch uids synchronously from the service. Other folders collect
		// them from the cached rows.
		if (FolderUtils.isHiddenFolder(this.account, this.folder, isLocal()) || FolderUtils.isLocalFolder(folder)) {
			return loadRemoteIds();
		}
		return getMessageIds();
	}

	public MessageState getMessageAt(int messagePosition) {
		return getMessage(messagePosition);
	}

	public int getCount() {
		return this.count;
	}

	public boolean isSnapshotReady() {
		return this.snapshotReady;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void invalidateAfterSync(String[] uids) {
		// Only POP3 lists invalidate and redraw here; for other protocols the call does nothing.
		if (ProtocolNames.PROTOCOL_POP3.equals(this.protocol)) {
			invalidateMessages(uids);
			notifyAdapter();
		}
	}

	public void setSeen(String[] uids, boolean value) {
		updateFlags(uids, Flags.Flag.SEEN, value);
	}

	/**
	 * Every uid is written to the flags cache first, then cached rows are patched and the adapter
	 * is notified once. FlagsTrace.end runs even if an update throws.
	 */
	public void updateFlags(String[] uids, Flags.Flag f, boolean s) {
		FlagsTrace.log("View. updateFlag", account, folder, uids, f, s);
		FlagsTrace.begin();
		try {
			for (String uid : uids) {
				flagsCache.updateFlag(uid, f, s);
			}
			for (String uid : uids) {
				MessageState message = messageCache.findByUid(uid);
				if (message != null) {
					MessageFlags.setCachedFlag(message, f, s);
					message.loadTask = null;
				}
			}
			notifyAdapter();
		} finally {
			FlagsTrace.end();
		}
	}
}
