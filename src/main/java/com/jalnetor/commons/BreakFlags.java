package com.jalnetor.commons;

import com.jalnetor.pub.commons.flags.BreakFlag;

/**
 * Shared break flags.
 */
public class BreakFlags {
	/**
	 * A flag that never fires.
	 */
	public static final BreakFlag noBreak = Listeners.NO_BREAK;
}
