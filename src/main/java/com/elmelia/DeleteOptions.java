package com.elmelia;

/**
 * How a delete is done: the trash folder to move to, none to delete at once; and whether it
 * reaches the server (the Delete entries: from device, from device and server, as set).
 */
public class DeleteOptions {
	public String trashPath;
	public SyncTarget syncTarget = SyncTarget.BasedOnPreferences;
}
