package com.elmelia.statistics;

/**
 * Counts each compose screen opened, by its action (compose, reply, forward, edit...), in the
 * usage statistics.
 */
public class ComposeStats {

	private static final ComposeStats instance = new ComposeStats();

	public static ComposeStats get() {
		return instance;
	}

	public void track(int action) {
		UsageStatistics.getInstance().countAction(action);
	}
}
