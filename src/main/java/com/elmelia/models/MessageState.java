package com.elmelia.models;

import com.elmelia.MailMessage;
import com.elmelia.index.SearchResult;
import com.elmelia.spam.SpamVerdict;

import java.util.Date;

/**
 * One row of a message list as loaded from the session: the message's headers and flags, its
 * position, and the load state (error, stale, the task still loading it).
 */
public class MessageState {
	public int id;
	public Integer rowId;
	public String uid;
	public int messageNumber;
	public int version;
	public String folder;
	public String folderName;
	public String itemClass;

	public String subject;
	public String[] from;
	public String[] to;
	public String[] cc;
	public String sender;
	public String snippet;
	public com.elmelia.activity.messageslist.MessageSnippet rowSnippet;
	public Date date;
	public Date sentDate;
	public Date receivedDate;
	public int priority;
	public int lineCount;
	public int threadId;
	public int threadCount;

	public boolean seen;
	public boolean flagged;
	public boolean answered;
	public boolean forwarded;
	public boolean deleted;
	public boolean checked;
	public boolean marked;
	public boolean encrypted;
	public boolean spam;
	public SpamVerdict spamVerdict;
	public SearchResult searchResult;

	public Exception error;
	public boolean stale;
	public MailMessage loadTask;
}
