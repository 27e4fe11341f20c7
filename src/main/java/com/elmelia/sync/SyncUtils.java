package com.elmelia.sync;

import com.elmelia.cache.ConversationEntry;
import com.elmelia.models.MessageState;

public class SyncUtils {
	/**
	 * Copies the tracked flags of a cached message state to a conversation entry.
	 */
	public static void copyCachedToEntry(ConversationEntry entry, MessageState state) {
		MessageFlags.copyCachedToEntry(entry, state);
	}
}
