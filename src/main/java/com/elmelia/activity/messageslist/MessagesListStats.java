package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostics.Stopwatch;

/**
 * Times the first-letter lookups done for list rows' avatars.
 */
public class MessagesListStats {
	public static final Stopwatch firstLetter = new Stopwatch();
}
