package com.elmelia;

/**
 * Fault injection for testing: while enabled, each hook point fails on purpose.
 */
public class DebugHooks {
	public static volatile boolean enabled = false;

	public static void trigger(int point) {
		if (!enabled) {
			return;
		}
		throw new IllegalStateException("Debug hook " + point);
	}
}
