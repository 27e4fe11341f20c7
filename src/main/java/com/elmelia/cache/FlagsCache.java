package com.elmelia.cache;

import java.util.HashMap;
import java.util.Map;

import javax.mail.Flags;

/**
 * The last known flags of list messages by uid, so a reloaded row shows the flags the user just
 * changed.
 */
public class FlagsCache {
	private final Map<String, ConversationEntry> entries = new HashMap<String, ConversationEntry>();

	public synchronized void put(String uid, ConversationEntry entry) {
		entries.put(uid, entry);
	}

	/**
	 * Null when nothing is cached for the uid.
	 */
	public synchronized ConversationEntry get(String uid) {
		return entries.get(uid);
	}
	/**
	 * Sets the flag on the cached entry of the uid, if there is one. Only SEEN, FLAGGED and
	 * ANSWERED are kept.
	 */
	public synchronized void updateFlag(String uid, Flags.Flag flag, boolean value) {
		ConversationEntry e = entries.get(uid);
		if (e == null) {
			return;
		}
		if (flag == Flags.Flag.SEEN) {
			e.seen = value;
		} else if (flag == Flags.Flag.FLAGGED) {
			e.flagged = value;
		} else if (flag == Flags.Flag.ANSWERED) {
			e.answered = value;
		}
	}
}
