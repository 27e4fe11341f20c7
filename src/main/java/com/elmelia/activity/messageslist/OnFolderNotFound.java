/*
 * Single-method callback with no arguments and no result.
 */
package com.elmelia.activity.messageslist;

public interface OnFolderNotFound {
	public void execute();
}
