/*
 * Plain holder grouping a folder, its message-count listener and an IdleMonitor.
 */
package com.elmelia.second.imap;

import javax.mail.Folder;
import javax.mail.event.MessageCountListener;

public class FolderIdleHandle {
	public Folder folder;
	public MessageCountListener listener;
	public IdleMonitor idleMonitor;
}
