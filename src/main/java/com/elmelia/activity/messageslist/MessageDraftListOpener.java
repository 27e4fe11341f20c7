package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostics.Stopwatch;

/**
 * Times the contact lookups done while list rows are drawn.
 */
public class MessageDraftListOpener {
	public static final Stopwatch tracker = new Stopwatch();
}
