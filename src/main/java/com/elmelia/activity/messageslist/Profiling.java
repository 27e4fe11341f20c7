package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostics.Stopwatch;

/**
 * Stopwatches timing the avatar work of the messages list, one per step.
 */
public class Profiling {
	public static final Stopwatch scalePhoto = new Stopwatch();
	public static final Stopwatch updateEntryPhoto = new Stopwatch();
	public static final Stopwatch loadAvatar = new Stopwatch();
	public static final Stopwatch getAvatar = new Stopwatch();
}
