/*
 * Row model for the messages list: a uid, header fields, seen, flag, attachment and checked
 * states, and an optional exception for error rows.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.diag.GcTracker;

import java.util.Date;

public class MessagesListItem {
	public String uid;
	public Exception exception;
	public boolean isSeen;
	public boolean isFlagged;
	public boolean hasAttachment;
	public boolean checked;
	public String subject;
	public String from;
	public String to;
	public Date date;
	public boolean clickable;

	public MessagesListItem() {
		GcTracker.onCtor(this);
	}
}
