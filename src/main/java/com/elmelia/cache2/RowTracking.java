package com.elmelia.cache2;

import com.elmelia.PairKey;
import com.elmelia.filter.Filter2;
import com.elmelia.models.MessageDraft;
import com.elmelia.poc.MessageFlagsRow;
import com.elmelia.poc.MessageRecord;

/**
 * The state of one message row as the lists last saw it: its key, thread and flags, and the
 * folder view (filter) it was loaded under. Changes made by the user are written here, so rows
 * cached elsewhere can pick them up without reloading.
 */
public class RowTracking {
	public final String key;
	public final int threadId;
	public final Filter2 filter;
	private volatile boolean seen;
	private volatile boolean flagged;
	private volatile boolean answered;
	private volatile boolean deleted;

	public RowTracking(String key, int threadId, boolean seen, boolean flagged, boolean answered, Filter2 filter) {
		this.key = key;
		this.threadId = threadId;
		this.seen = seen;
		this.flagged = flagged;
		this.answered = answered;
		this.filter = filter;
	}

	public RowTracking(String key, int threadId, boolean seen, boolean flagged, boolean answered) {
		this(key, threadId, seen, flagged, answered, null);
	}

	public RowTracking(MessageRecord r) {
		this(r.getKey(), r.threadInfo == null ? -1 : r.threadInfo.threadId, r.seen, r.flagged, r.answered, null);
	}

	public RowTracking(MessageFlagsRow r) {
		this(PairKey.joinWithInt(PairKey.KIND_ONE, r.id), r.threadId, r.seen, r.flagged, r.answered, null);
	}

	/**
	 * Local messages (drafts, sent, outbox) are kind two and always read.
	 */
	public RowTracking(MessageDraft m) {
		this(PairKey.joinWithInt(PairKey.KIND_TWO, m.id), -1, true, m.flagged, false, null);
	}

	public boolean isSeen() {
		return seen;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public boolean isAnswered() {
		return answered;
	}

	public boolean isDeleted() {
		return deleted;
	}

	void setSeen(boolean seen) {
		this.seen = seen;
	}

	void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	void setAnswered(boolean answered) {
		this.answered = answered;
	}

	void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
