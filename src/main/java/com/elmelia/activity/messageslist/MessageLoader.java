/*
 * Requests a range of message headers through a ServiceFacade and stores the result in the shared
 * message list and flags cache. load builds the request from the folder, threading flag and list
 * mode, then registers a TaskCallback. When the callback completes and cancel has not been called,
 * handleMessage turns the packet into a new MessageState and stores it in MessageCache. The index
 * comes from position.uid and msgNo. It also caches a ConversationEntry and tells the host's
 * OnPositionSelectedListener which row changed.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.ListenerHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.IndexUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.IndexState;
import com.elmelia.MailMessage;
import com.elmelia.cache.ConversationEntry;
import com.elmelia.cache.FlagsCache;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.models.MessageState;
import com.elmelia.sync.SyncUtils;
import com.elmelia.utils.Utils;

public class MessageLoader {
	private ListenerHost host;
	private String folder;
	private boolean threaded;
	private int listMode;
	private ServiceFacade channel;
	private MessageCache messageList;
	private FlagsCache messageCache;
	private MessageListState position;

	/**
	 * Set by cancel and read only inside the completion callback, so a cancelled loader still
	 * sends its request but ignores the answer.
	 */
	private boolean cancelled;
	/**
	 * Copied onto each request built by load.
	 */
	private boolean trackAll;

	public MessageLoader(ListenerHost host, String folder, boolean threaded, int listMode, ServiceFacade channel, MessageCache messageList, MessageListState position,
			FlagsCache messageCache, boolean trackAll) {
		this.host = host;
		this.folder = folder;
		this.threaded = threaded;
		this.listMode = listMode;
		this.channel = channel;
		this.messageList = messageList;
		this.messageCache = messageCache;
		this.position = position;
		this.trackAll = trackAll;
	}

	/**
	 * The callback keeps both the request and the caller's state until the channel reports
	 * completion.
	 */
	private void loadMessage(final MessageState state, final MailMessage m) {
		log("1, %s, m = %s, i = %s", folder, m.msgNo, m.requestIndex);
		Utils.registerChannelListener(channel, m, new TaskCallback() {
			@Override
			public void onComplete(MailMessage result) {
				trace("2, m = %s, u = %s", m.msgNo, result.uid);
				// Checked only after the result arrives, so a cancel issued while the request is
				// in flight still drops its result.
				if (isCancelled()) {
					return;
				}
				trace("2.2");
				handleLoaded(result, state);
			}
		});
	}

	private void handleMessage(MailMessage m, MessageState mt) {
		Track.it("[Reader] handle getByMsgNo =>", "Speed");
		log("3");
		try {
			// Only the version is carried over into a fresh MessageState. All other fields come from
			// the packet, and the passed-in state is left unchanged.
			int mtC = mt.version;

			mt = new MessageState();
			mt.version = mtC;
			MessageFieldCopier.copyFromPacket(mt, m);

			int c = position.uid;
			// The row index is derived from the list position's uid together with the packet's
			// message number.
			int i = IndexUtils.toIndex(c, m.msgNo);

			log("3.1, c = %s, m = %s, i = %s, u = %s, d = %s", c, m.msgNo, i, mt.uid, mt.date);
			// Stored before the neighbour check so the comparison below sees the new entry.
			messageList.putMessage(i, mt);
			// The following item may now start a new day group
			if (Utils.isGroupingByDate()) {
				MessageState next = messageList.getMessage(i + 1);
				// Only a neighbour that is present and already has a rowSnippet gets its flag
				// recomputed.
				if (next != null) {
					if (next.rowSnippet != null) {
						next.rowSnippet.spamChecked = MessageRenderer.isNewDay(next, mt);
					}
				}
			}

			// The cache entry records the state's id, while the flags cache itself is keyed by the
			// state's uid.
			ConversationEntry entry = new ConversationEntry();
			entry.uid = mt.id;
			SyncUtils.copyCachedToEntry(entry, mt);
			messageCache.put(mt.uid, entry);

			// A load that ended in TaskCancelledException still updates the list and cache but
			// does not notify the position listener.
			if (!(mt.error instanceof TaskCancelledException)) {
				// The listener is looked up from the host for each result rather than held by the
				// loader.
				OnPositionSelectedListener formPlacementListener = host.getListener(OnPositionSelectedListener.class);
				formPlacementListener.onPositionSelected(i);
			}
		} finally {
			// Runs even if storing throws, so the opening and closing Track marks stay paired.
			Track.it("[Reader] handle getByMsgNo <=", "Speed");
		}
	}

	private static void log(String format, Object... args) {
		Utils.logDiagnostic("mr", format, args);
	}

	private boolean isCancelled() {
		return cancelled;
	}

	private static void trace(String format, Object... args) {
		log(format, args);
	}

	/**
	 * start and end go straight into the header request; indexState and trackAll are attached to
	 * it before it is sent.
	 */
	public void load(final int start, final int end, final MessageState state, IndexState indexState) {
		MailMessage message = TaskFactory2.getHeadersFull(folder, threaded, listMode, start, end);
		message.indexState = indexState;
		message.trackAll = trackAll;
		loadMessage(state, message);
	}

	private void handleLoaded(final MailMessage m, final MessageState mt) {
		handleMessage(m, mt);
	}

	public void cancel() {
		cancelled = true;
	}
}
