/*
 * Holds a single public enabled flag.
 */
package com.elmelia.spam;

public class SpamFlags {
	public boolean enabled;
}
