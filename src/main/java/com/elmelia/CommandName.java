/*
 * String names a Command can carry: cancel, delete, set flag and set seen.
 */
package com.elmelia;

public class CommandName {
	public static final String Cancel = "Cancel";
	public static final String Delete = "Delete";
	public static final String SetFlag = "SetFlag";
	public static final String SetSeen = "SetSeen";
}
