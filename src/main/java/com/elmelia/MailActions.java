/*
 * String names for five mail actions: move, delete, cancel, set seen, set flag.
 */
package com.elmelia;

public class MailActions {
	public static final String ACTION_MOVE = "Move";
	public static final String ACTION_DELETE = "Delete";
	public static final String ACTION_CANCEL = "Cancel";
	public static final String ACTION_SET_SEEN = "SetSeen";
	public static final String ACTION_SET_FLAG = "SetFlag";
}
