/*
 * Mutable holder for the values describing an opened message: its mailbox identity, position in
 * the list, flags and display options.
 */
package com.elmelia.activity.messageactivity;

import android.net.Uri;

public class MessageExtras {

    public int msgNo;

    public int messagesCount;

    public String email;
	
	public String path;
	
	public String name;

	public String uid;

	public Uri uri;

	public boolean isDraft;

	public int size;

	public boolean isRead;

	public boolean hasAttachments;

	public boolean flagged;
	
	public String[] attachmentNames;
	
	/**
	 * Holds -1 unless something assigns a position.
	 */
	public int position = -1;
	
	public int flags;

	public boolean groupByThread;
	public int threadId;
	public boolean allowUpDown;
	public boolean forceOnlineMode;
	public String[] highlightTerms;
	
}
